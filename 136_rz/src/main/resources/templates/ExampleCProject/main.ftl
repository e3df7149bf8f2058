/* Main program of ${projectName}. */

int main(void)
{
    return 0;
}
