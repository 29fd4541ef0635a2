/*
 * Command-line entry point that picks an interface from the first argument. -gui passes the rest
 * to TurboCompressorGUI.main and -cl passes it to TurboCompressorCL.main; the process exits with
 * invoke's result.
 */
package it.garrera.tcd;

public class TCLauncher 
{ 
  public static void usage()
  {
    System.out.println("");
    System.out.println("Copyright (\u00a9) 2008-2050, Turbo Compressor v1.0, Sample Works Ltd - Italy, ");
    System.out.println("All rights reserved.");
    System.out.println("");
    System.out.println("Usage: ");
    System.out.println("");
    System.out.println("  <Command Shell> -gui");
    System.out.println("  or ");
    System.out.println("  <Command Shell> -cl");
    System.out.println("");
  }
  
  public int invoke(String [] argv)
  {
    int i         = 0;
    
    // No arguments: print usage and return -1.
    if(argv.length < 1)
    {
      usage();
      return -1;
    }
    
    for(i = 0;i < argv.length;i++)System.out.println(i + ": " + TurboCompressorCL.shownArgument(argv[i]));
    
    // Any other first argument also prints usage and returns -1.
    if((argv[0].intern() != "-gui".intern()) && (argv[0].intern() != "-cl".intern()))
    {
      usage();
      return -1;
    }
    
    // Drops the selector, so {"-cl","a","b"} becomes {"a","b"}.
    String [] arguments = new String[argv.length - 1];
    for(i = 1;i < argv.length;i++) 
    {
      System.out.println(i + ": " + TurboCompressorCL.shownArgument(argv[i]));
      arguments[i - 1] = argv[i];
    }
    
    if(argv[0].intern() == "-gui".intern())TurboCompressorGUI.main(arguments);
    else                                TurboCompressorCL.main(arguments);
    
    return 0;
  }
  
  public static void main(String[] argv) 
  {
    TCLauncher cl = new TCLauncher();
    System.exit(cl.invoke(argv));
  }
}
