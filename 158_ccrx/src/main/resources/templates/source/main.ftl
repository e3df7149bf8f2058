/* Main program of ${projectName}. */

void main(void)
{
}
