/* Functions of the ${projectName} library. */
