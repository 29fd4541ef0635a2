/*
 * Reads command-line options into settings on a TCArchiveBO and runs one of three jobs with it:
 * building an archive from a file or directory, unpacking an archive into a directory, or applying
 * an action file to an archive and then listing its entries. The class is both Observable and
 * Observer, and invoke registers it and the business object as observers of each other. Progress
 * values reported to update are passed on to this class's observers, and a "stop" string sets the
 * stop flag, which is then broadcast as "stop". invoke returns 0 on success, -1 for bad arguments,
 * -2 when the action file cannot be set and -3 when the job throws; main makes that the exit
 * status.
 */
package it.garrera.tcd;

import it.garrera.std.util.io.FileUtility;
import it.garrera.tcd.bo.TCArchiveBO;
import it.garrera.tcd.vo.TCArchiveEntryVO;
import it.garrera.tcd.vo.TCCompressionVO;
import it.garrera.tcd.vo.TCDecompressionVO;
import it.garrera.tcd.vo.TCOpenVO;
import it.garrera.tcd.vo.TCSaveChangesActionCLVO;
import it.garrera.tcd.vo.TCThrowableVO;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * TurboCompressor command line utility.
 */
public class TurboCompressorCL extends Observable implements TurboCompressionMethod,Observer {
	/**
	 * Stop file exists flag for exit execution
	 */
	private boolean flagStopExec=false;
	/**
	 * Gets stop file exists flag for exit execution
	 * @return stop file exists flag for exit execution
	 */
	public boolean isFlagStopExec() {
		return flagStopExec;
	}
	/**
	 * Sets stop file exists flag for exit execution
	 */
	public void setFlagStopExec(boolean flagStopExec) {
		// setChanged must come first, because Observable.notifyObservers sends nothing unless the
		// object is marked changed; the "stop" string then reaches the business object registered
		// in invoke.
		this.flagStopExec = flagStopExec;
		this.setChanged();
		this.notifyObservers("stop");
	}

	/**
	 * Receives notices from the observed business object. Strings are echoed with this class's
	 * name, and only "stop" also sets the flag. The four progress and result value types are
	 * re-sent to this class's own observers, and any other argument is ignored.
	 */
	public void update(Observable observable, Object arg) {
		if(arg instanceof String) {
			System.out.println(this.getClass().getName()+": "+arg);
			// Interning both sides makes the == test compare contents, so any "stop" string
			// matches, however it was built.
			if(((String)arg).intern()=="stop".intern()) {
				this.setFlagStopExec(true);
			}
			return;
		}
		if(arg instanceof TCCompressionVO || arg instanceof TCDecompressionVO
			|| arg instanceof TCOpenVO || arg instanceof TCThrowableVO) {
			this.setChanged();
			this.notifyObservers(arg);
		}
	}

	/**
	 * Utility usage method
	 *
	 */
	public static void usage() {
		// The help text shows option values in quotes for the shell. A shell strips those quotes,
		// so invoke receives plain forms such as -mode=c, and those are the forms it tests for.
		System.out.println("");
		System.out.println("Copyright (\u00A9) 2008-2050, Turbo Compressor v1.0, SAMPLE SOFT S.R.L. - Italy, ");
		System.out.println("All rights reserved.");
		System.out.println("");
		System.out.println("Usage: ");
		System.out.println("");
		System.out.println("  <Command Shell> -mode=\"[c|d|a]\" [-options] [output] [input]");
		System.out.println("  Compression mode   : <Command Shell> -mode=\"c\" [-options]");
		System.out.println("                       <output file name> <input file or directory name>");
		System.out.println("  Decompression mode : <Command Shell> -mode=\"d\" [-options]");
		System.out.println("                       <output directory name> <input file name>");
		System.out.println("  Archive mode       : <Command Shell> -mode=\"a\" [-options]");
		System.out.println("                       <output file name> <input file name>");
		System.out.println("");
		System.out.println("  - Options: ");
		System.out.println("    -mode : execution mode.");
		System.out.println("      -mode=\"c\": compression mode");
		System.out.println("      -mode=\"d\": decompression mode");
		System.out.println("      -mode=\"a\": archive mode");
		System.out.println("    -R  : recurse subdirectories. Only in compression mode.");
		System.out.println("    -h  : hidden files. Only in compression mode.");
		System.out.println("    -npl: normal path length (256 chars instead of 65536).");
		System.out.println("          Only in compression mode.");
		System.out.println("    -rp : relative path . Only in compression mode.");
		System.out.println("    -log: log file (mandatory). Only in compression and decompression mode.");
		System.out.println("      -log=\"< file name>\": < file name> is log file name.");
		System.out.println("    -part: part length (mandatory, >= 1MB <=10MB). Only in compression mode.");
		System.out.println("      -part=\"<part length in bytes>\": <part length in bytes>.");
		System.out.println("    -overwrite: overwrite output files. Only in decompression mode.");
		System.out.println("    -stop: stop file. Only in compression and decompression mode.");
		System.out.println("      -stop=\"< file name>\": <stop name> is stop file name.");
		System.out.println("                            Execution ends when this file exists.");
		System.out.println("    -cm : compression method. Only in compression mode.");
		System.out.println("      -cm=\"0\" : stored compression method.");
		System.out.println("                 Input is not treated.");
		System.out.println("                 Faster without compression.");
		System.out.println("      -cm=\"1\" : best performance compression method.");
		System.out.println("                 Use a one-level zip algorithm.");
		System.out.println("                 Fast with less compression.");
		System.out.println("      -cm=\"2\" : normal compression method.");
		System.out.println("                 Use a one-level zip and ascii-base algorithms.");
		System.out.println("                 Nominal speed with nominal compression.");
		System.out.println("      -cm=\"3\" : better compression method.");
		System.out.println("                 Use a multi-level zip and ascii-base algorithms.");
		System.out.println("                 Slower speed with better compression.");
		System.out.println("      -cm=\"4\" : maximum compression method (default).");
		System.out.println("                 Use a multi-level zip and ascii-base algorithms");
		System.out.println("                 with final compression.");
		System.out.println("                 Slowest speed with best compression.");
		System.out.println("    -aesek : AES encryption key (if not specified don't encrypt).");
		System.out.println("             Only in compression and decompression mode.");
		System.out.println("      -aesek=\"<key>\" : <key> is the encryption key for AES algorithm.");
		System.out.println("                 <key> must be 16 characters and must contains numbers,");
		System.out.println("                 alphabetics and jolly characters (e.g.: aWsE&158zXcV$375).");
		System.out.println("                 Compressed input is encrypted first to output.");
		System.out.println("    -actionFile : action file. Only in archive mode. If not specified, list contents.");
		System.out.println("      -actionFile=\"< file name>\" : < file name> is the name of the action file");
		System.out.println("                 where are stored actions below.");
		System.out.println("        Action file syntax : ");
		System.out.println("          -search  : archive file search");
		System.out.println("            -search=\"< file name>\" : < file name> is the name of the file to search.");
		System.out.println("          -insert  : archive file insert");
		System.out.println("            -insert=\"< file name>\" : < file name> is the name of the file to insert.");
		System.out.println("          -replace : archive file replace");
		System.out.println("            -replace=\"<old file>\" -replaceWith=\"<new file>\": <old file> is the name");
		System.out.println("                 of the file to replace, <new file> is the name of the file");
		System.out.println("                 to replace with.");
		System.out.println("          -remove  : archive file remove");
		System.out.println("            -remove=\"< file name>\" : < file name> is the name of the file to remove.");
		System.out.println("          -rename  : archive file rename");
		System.out.println("            -rename=\"<old name>\" -renameWith=\"<new name>\": <old name> is the old name");
		System.out.println("                 of the file, <new name> is the new name to rename with.");
		System.out.println("     -virtual : virtual actions (don't modify archive, just simulate).");
		System.out.println("                 Works with output file with \".vrt\" extension. Only in archive mode.");
		System.out.println("");
		System.out.println("");
		System.out.println("Examples: ");
		System.out.println("");
		System.out.println("  Under Windows: ");
		System.out.println("    <Command Shell> -mode=\"c\" -cm=\"4\" -aesek=\"aWsE&158zXcV$375\" -R -h -rp -log=\"C:\\myarchive.tc.log\" -stop=\"C:\\mystopfile.txt\" -part=\"5000000\" \"C:\\myarchive.tc\" \"C:\\ACE\\\"");
		System.out.println("    <Command Shell> -mode=\"d\" -aesek=\"aWsE&158zXcV$375\" -log=\"C:\\myarchive.tc.log\" -stop=\"C:\\mystopfile.txt\" \"C:\\NEW_ACE\\\" \"C:\\myarchive.tc\"");
		System.out.println("    <Command Shell> -mode=\"a\" -aesek=\"aWsE&158zXcV$375\" -actionFile=\"C:\\myactionfile.act\" -log=\"C:\\myarchive.tc.log\" -stop=\"C:\\mystopfile.txt\" \"C:\\myarchive_new.tc\" \"C:\\myarchive.tc\"");
		System.out.println("      C:\\myactionfile.act: ");
		System.out.println("        -insert=\"C:\\Documents and Settings\\Administrator\\Documents\\Images\\20383.jpg\"");
		System.out.println("        -replace=\"\\20383.jpg\" -replaceWith=\"C:\\Documents and Settings\\Administrator\\Documents\\Images\\220px-Barack_Obama.jpg\"");
		System.out.println("        -remove=\"\\xxx.zip\"");
		System.out.println("        -rename=\"\\amico\" -renameWith=\"\\ggg\"");
		System.out.println("");
		System.out.println("  Under Unix: ");
		System.out.println("   <Command Shell> -mode=\"c\" -aesek=\"aWsE&158zXcV$375\" -cm=\"4\" -R -h -rp -log=\"/myarchive.tc.log\" -stop=\"/mystopfile.txt\" -part=\"5000000\" \"/myarchive.tc\" \"/ACE/\"");
		System.out.println("   <Command Shell> -mode=\"d\" -aesek=\"aWsE&158zXcV$375\" -log=\"/myarchive.tc.log\" -stop=\"/mystopfile.txt\" \"/NEW_ACE/\" \"/myarchive.tc\"");
		System.out.println("   <Command Shell> -mode=\"a\" -aesek=\"aWsE&158zXcV$375\" -actionFile=\"/myactionfile.act\" -log=\"/myarchive.tc.log\" -stop=\"/mystopfile.txt\" \"/myarchive_new.tc\" \"/myarchive.tc\"");
		System.out.println("      /myactionfile.act: ");
		System.out.println("        -insert=\"/Documents/Images/20383.jpg\"");
		System.out.println("        -replace=\"/20383.jpg\" -replaceWith=\"/Documents/Images/220px-Barack_Obama.jpg\"");
		System.out.println("        -remove=\"/xxx.zip\"");
		System.out.println("        -rename=\"/amico\" -renameWith=\"/ggg\"");
		System.out.println("");
		System.out.println("");
	}

	/**
	 * Utility main method.
	 * @param argv command line arguments.
	 * @return zero (0) if success, negative value (<0) if failure.
	 */
	public int invoke(String[] argv) {
		int i=0;
		boolean found=false;
		int mode=-1;
		TCArchiveBO bo=new TCArchiveBO();
		// Two arguments are always taken as the output and input paths, so at least one option
		// must come before them. With exactly three, the mode is the only option, and the -log
		// check below then fails.
		if(argv.length<3) {
			usage();
			return -1;
		}
		// options only: the last two arguments are output and input paths
		String[] arguments=new String[argv.length-2];
		// Only the options are copied. For example, "-mode=c -log=a.log out.tc dir" gives
		// arguments ["-mode=c", "-log=a.log"], output "out.tc" and input "dir".
		for(i=0;i<arguments.length;i++) {
			arguments[i]=argv[i];
		}
		String inpFilePath=argv[argv.length-1];
		String outFilePath=argv[argv.length-2];
		File inpFile=new File(inpFilePath);
		File outFile=new File(outFilePath);
// Every argument, the two paths included, is echoed with its index, with any encryption key
// masked.
for(i=0;i<argv.length;i++) {
	System.out.println(i+": "+shownArgument(argv[i]));
}
		// check for mandatory arguments 1 ...
		if(arguments[0].intern()=="-mode=c".intern()
			|| arguments[0].intern()=="-mode=d".intern()
			|| arguments[0].intern()=="-mode=a".intern()) {
			if(arguments[0].intern()=="-mode=c".intern()) {
				mode=0;
			}
			else if(arguments[0].intern()=="-mode=d".intern()) {
				mode=1;
			}
			else if(arguments[0].intern()=="-mode=a".intern()) {
				mode=2;
			}
		}
		else {
			usage();
			return -1;
		}
		// Consumed options are blanked so that the mode loops below skip them through their
		// empty-string branch rather than report them as invalid.
		arguments[0]="";
		found=false;
		for(i=1;i<arguments.length;i++) {
			// Only the first -log= is taken. A second one is not blanked, so the mode loop reports
			// it as invalid.
			if(arguments[i].matches("^[-]log=.+$")) {
				found=true;
				break;
			}
		}
		if(!found) {
			usage();
			return -1;
		}
		// Dropping the five characters of "-log=" leaves the path; for example "-log=/a.log" gives
		// "/a.log".
		String strLogFilePath=arguments[i].substring(5);
		bo.setLogFilePath(strLogFilePath);
		arguments[i]="";
		// Defaults are set before parsing, so an option left out keeps them: maximum compression,
		// 5000000-byte parts, all flags off, an empty key and no stop file.
		if(mode==0) {
			boolean flag_cm=false;
			boolean flag_part=false;
			boolean flag_rp=false;
			boolean flag_npl=false;
			boolean flag_h=false;
			boolean flag_R=false;
			boolean flag_aesek=false;
			boolean flag_stop=false;
			bo.setFlagCompressionMethod(MAXIMUM_COMPRESSION_METHOD);
			bo.setPartLength(5000000);
			bo.setFlagRelativePath(false);
			bo.setFlagNormalPathLength(false);
			bo.setFlagHiddenFile(false);
			bo.setFlagDirectoryRecurse(false);
			bo.setFlagEncription(false);
			bo.setEncriptionKey(new byte[0]);
			bo.setStopFilePath(null);
			found=false;
			// An option may be repeated, and the later value replaces the earlier one. Parsing
			// stops at the first argument that is neither recognised nor blank.
			for(i=1;i<arguments.length;i++) {
				// compression method
				if(arguments[i].matches("^[-]cm=[0-4]$")) {
					// Dropping "-cm=" leaves a single digit from 0 to 4, which the regex
					// guarantees will parse.
					String compressionMethod=arguments[i].substring(4);
					bo.setFlagCompressionMethod(new Integer(compressionMethod).intValue());
					flag_cm=true;
				}
				// part
				else if(arguments[i].matches("^[-]part=[0-9]{7,8}$")) {
					String strPartLength=arguments[i].substring(6);
					int partLength=new Integer(strPartLength).intValue();
					// min is 2^20 = 1048576 and max is 10485760. So -part=5000000 is accepted,
					// while -part=1000000 has seven digits but falls below min and is reported as
					// invalid.
					int min=(int)Math.pow(2, 20);
					int max=min*10;
					if(partLength<min
						|| partLength>max
					) {
						found=true;
						break;
					}
					bo.setPartLength(partLength);
					flag_part=true;
				}
				// relative path
				else if(arguments[i].matches("^[-]rp$")) {
					bo.setFlagRelativePath(true);
					flag_rp=true;
				}
				// normal path length
				else if(arguments[i].matches("^[-]npl$")) {
					bo.setFlagNormalPathLength(true);
					flag_npl=true;
				}
				// hidden files
				else if(arguments[i].matches("^[-]h$")) {
					bo.setFlagHiddenFile(true);
					flag_h=true;
				}
				// subdirectory recurse
				else if(arguments[i].matches("^[-]R$")) {
					bo.setFlagDirectoryRecurse(true);
					flag_R=true;
				}
				// encryption key
				else if(arguments[i].matches("^[-]aesek=.{16}$")) {
					String encryptionKey=arguments[i].substring(7);
					bo.setFlagEncription(true);
					bo.setEncriptionKey(encryptionKey.getBytes());
					flag_aesek=true;
				}
				// stop file path
				else if(arguments[i].matches("^[-]stop=.+$")) {
					// Dropping the six characters of "-stop=" leaves the stop file path.
					String stopFilePath=arguments[i].substring(6);
					bo.setStopFilePath(stopFilePath);
					flag_stop=true;
				}
				// invalid argument or expression found!
				else if(arguments[i].intern()!="".intern()) {
					found=true;
					break;
				}
			}
			if(found) {
				System.out.println("Found invalid argument or expression: "+arguments[i]);
				System.out.println();
				usage();
				return -1;
			}
			try {
				// Registration in both directions comes before any work, so progress notices reach
				// this class and a stop notice from either side reaches the other.
				bo.addObserver(this);
				this.addObserver(bo);
				// The base directory is the input path cut to the length of its parent path. For
				// example, "/data/x.txt" has parent "/data" (5 chars), giving "/data". A relative
				// input is first made absolute, so that a bare name has the working directory as
				// its parent and the entries found under it start with the base directory.
				inpFile=inpFile.getAbsoluteFile();
				inpFilePath=inpFile.getPath();
				bo.setBaseDirectoryPath(inpFilePath.substring(0,inpFile.getParent().length()));
				// The archive is created before compression starts. The inner finally closes it
				// even when compression throws, and the outer catch then reports the failure.
				bo.createNewArchive(outFilePath);
				try {
					bo.compressArchive(inpFilePath);
				}
				finally {
					bo.close();
				}
				// execution stopped: discard the incomplete archive
				if(this.isFlagStopExec() || bo.isFlagStopExec()) {
					new File(outFilePath).delete();
				}
			}
			catch(Throwable thr) {
				thr.printStackTrace(System.out);
				return -3;
			}
			// Completion is signalled with total and progress both 1 and no file name. A failure
			// above returns -3 before it.
			TCCompressionVO compressionVO=new TCCompressionVO();
			compressionVO.setTotal(1);
			compressionVO.setProgress(1);
			compressionVO.setFileName(null);
			this.setChanged();
			this.notifyObservers(compressionVO);
			return 0;
		}
		else if(mode==1) {
			// Decompression accepts only -aesek, -overwrite and -stop. The settings are reset
			// first so that options left out do not change behaviour.
			boolean flag_overwrite=false;
			boolean flag_aesek=false;
			boolean flag_stop=false;
			bo.setFlagOverwrite(false);
			bo.setFlagEncription(false);
			bo.setEncriptionKey(new byte[0]);
			bo.setStopFilePath(null);
			found=false;
			for(i=1;i<arguments.length;i++) {
				// encryption key
				if(arguments[i].matches("^[-]aesek=.{16}$")) {
					// Dropping "-aesek=" leaves the 16-character key.
					String encryptionKey=arguments[i].substring(7);
					bo.setEncriptionKey(encryptionKey.getBytes());
					flag_aesek=true;
				}
				// overwrite
				else if(arguments[i].matches("^[-]overwrite$")) {
					bo.setFlagOverwrite(true);
					flag_overwrite=true;
				}
				// stop file path
				else if(arguments[i].matches("^[-]stop=.+$")) {
					String stopFilePath=arguments[i].substring(6);
					bo.setStopFilePath(stopFilePath);
					flag_stop=true;
				}
				// invalid argument or expression found!
				else if(arguments[i].intern()!="".intern()) {
					found=true;
					break;
				}
			}
			if(found) {
				System.out.println("Found invalid argument or expression: "+arguments[i]);
				System.out.println();
				usage();
				return -1;
			}
			try {
				bo.addObserver(this);
				this.addObserver(bo);
				// The part length is fixed here. The output directory serves as both the base
				// directory and the extraction target, and the input path names the archive to
				// read.
				bo.setPartLength(5000000);
				bo.setBaseDirectoryPath(outFilePath);
				bo.setArchiveFilePath(inpFilePath);
				try {
					bo.decompressArchive(outFilePath);
				}
				finally {
					bo.close();
				}
			}
			catch(Throwable thr) {
				thr.printStackTrace(System.out);
				return -3;
			}
			// Completion is signalled the same way as in compression: total and progress both 1
			// and no file name.
			TCDecompressionVO decompressionVO=new TCDecompressionVO();
			decompressionVO.setTotal(1);
			decompressionVO.setProgress(1);
			decompressionVO.setFileName(null);
			this.setChanged();
			this.notifyObservers(decompressionVO);
			return 0;
		}
		else if(mode==2) {
			// Archive mode accepts -aesek, -actionFile, -virtual and -stop, and it starts with
			// virtual mode off and no stop file.
			boolean flag_aesek=false;
			boolean flag_actionFile=false;
			boolean flag_virtual=false;
			boolean flag_real=false;
			boolean flag_stop=false;
			boolean flag_failed=false;
			bo.setFlagVirtual(false);
			bo.setStopFilePath(null);
			found=false;
			for(i=1;i<arguments.length;i++) {
				// encryption key
				if(arguments[i].matches("^[-]aesek=.{16}$")) {
					String encryptionKey=arguments[i].substring(7);
					bo.setEncriptionKey(encryptionKey.getBytes());
					flag_aesek=true;
				}
				// action file path
				else if(arguments[i].matches("^[-]actionFile=.+$")) {
					// Dropping the twelve characters of "-actionFile=" leaves the path. If setting
					// it throws, the message is printed and -2 is returned at once, without the
					// usage text.
					String actionFilePath=arguments[i].substring(12);
					try {
						bo.setActionFilePath(actionFilePath);
						flag_actionFile=true;
					}
					catch(Throwable thr) {
						System.out.println("Error during setting of "+arguments[i]+": "+thr.getMessage());
						return -2;
					}
				}
				// virtual mode
				else if(arguments[i].matches("^[-]virtual$")) {
					// virtual mode requires a preceding action file
					if(!flag_actionFile) {
						found=true;
						break;
					}
					// The ".vrt" suffix makes a virtual run write to a separate file. For example,
					// output and input both "/a.tc" become output "/a.tc.vrt", which differs from
					// the input, so the copy below is made. A repeated -virtual adds the suffix
					// again.
					outFilePath=outFilePath+".vrt";
					outFile=new File(outFilePath);
					bo.setFlagVirtual(true);
					flag_virtual=true;
				}
				// stop file path
				else if(arguments[i].matches("^[-]stop=.+$")) {
					String stopFilePath=arguments[i].substring(6);
					bo.setStopFilePath(stopFilePath);
					flag_stop=true;
				}
				// invalid argument or expression found!
				else if(arguments[i].intern()!="".intern()) {
					found=true;
					break;
				}
			}
			if(found) {
				System.out.println("Found invalid argument or expression: "+arguments[i]);
				System.out.println();
				usage();
				return -1;
			}
			try {
				bo.addObserver(this);
				this.addObserver(bo);
				bo.setPartLength(5000000);
				// An empty base directory is passed because archive mode reads paths from the
				// action file and the archive rather than from an input directory.
				bo.setBaseDirectoryPath("");
				// A different output gets a copy of the input to work on, so the input is left
				// unchanged; the same path is changed in place.
				if(outFile.getAbsolutePath().intern()!=inpFile.getAbsolutePath().intern()) {
					new FileUtility().copy(outFile, inpFile);
					// From here on the archive worked on is the output file.
					inpFilePath=outFilePath;
				}
				bo.setArchiveFilePath(inpFilePath);
				// Without -actionFile this mode only lists the archive. If the action file fails,
				// the trace is printed, the listing still runs and -3 is returned.
				if(flag_actionFile) {
					try {
						bo.executeActionFile();
						// The notice that changes were saved is sent only when the action file ran
						// without throwing.
						TCSaveChangesActionCLVO saveVO=new TCSaveChangesActionCLVO();
						this.setChanged();
						this.notifyObservers(saveVO);
					}
					catch(Throwable thr) {
						thr.printStackTrace(System.out);
						flag_failed=true;
					}
					// the entries are read again, so that the listing names them as the archive holds them
					bo.check();
				}
				// The result is cast to ArrayList, and the loop condition allows a null list,
				// which lists nothing.
				ArrayList tmpList=(ArrayList)bo.list();
				// list contents: entry as the action file names it, original and packed size
				for(i=0;tmpList!=null && i<tmpList.size();i++) {
					TCArchiveEntryVO entryVO=(TCArchiveEntryVO)tmpList.get(i);
					// Each line holds the entry name, its original size and its packed size,
					// separated by spaces.
					System.out.println(entryName(entryVO)+" "+entryVO.getFileOriginalSize()+" "+entryVO.getFilePackedSize());
				}
				// The listing goes to this class's observers as an open result, even after a
				// failed action file.
				TCOpenVO openVO=new TCOpenVO();
				openVO.setList(tmpList);
				this.setChanged();
				this.notifyObservers(openVO);
				bo.close();
				return flag_failed ? -3 : 0;
			}
			catch(Throwable thr) {
				thr.printStackTrace(System.out);
				return -3;
			}
		}
		// Past the mode check, mode is always 0, 1 or 2, and each of those branches returns before
		// this line.
		return 0;
	}

	/**
	 * Gets an argument as it is printed: the encryption key is not shown.
	 * @param argument command line argument, e.g. "-aesek=aWsE&158zXcV$375".
	 * @return the argument, or "-aesek=****************" for a key.
	 */
	public static String shownArgument(String argument) {
		// The anchored pattern replaces the whole argument only when it starts with "-aesek=" and
		// has at least one more character. The mask is always 16 asterisks, so "-aesek=abc" prints
		// as "-aesek=****************", and other arguments such as "-R" are returned unchanged.
		return argument.replaceFirst("^[-]aesek=.+$", "-aesek=****************");
	}

	/**
	 * Gets an entry's name as the action file takes it, e.g. "src/sub1/b.txt".
	 * @param vo archive entry.
	 * @return path and name joined by "/", or whichever of the two is set.
	 */
	public static String entryName(TCArchiveEntryVO vo) {
		// A null path gives the bare name, a null name gives the bare path, and when both are null
		// the result is null. For example, path "src/sub1" with name "b.txt" gives
		// "src/sub1/b.txt".
		if(vo.getFilePath()==null) {
			return vo.getFileName();
		}
		if(vo.getFileName()==null) {
			return vo.getFilePath();
		}
		return vo.getFilePath()+"/"+vo.getFileName();
	}

	/**
	 * Main method.
	 * @param argv command line arguments.
	 */
	public static void main(String[] argv) {
		// Each run uses a fresh instance with no observers of its own, so the notices invoke sends
		// reach only the business object it registered.
		TurboCompressorCL cl=new TurboCompressorCL();
		// The return value of invoke becomes the exit status; -1, -2 and -3 show up as 255, 254
		// and 253 in Unix shells.
		System.exit(cl.invoke(argv));
	}
}
