/* ${projectName}: main entry point. */

int main(void)
{
    for (;;)
    {
    }
    return 0;
}
