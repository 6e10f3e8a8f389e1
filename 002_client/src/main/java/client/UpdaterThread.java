/*
 * Runs one update session on a background thread. It fingerprints the installed files, connects to
 * the server on port 2525 and compares one aggregate MD5 to decide whether anything must change.
 * When the MD5s differ, it fetches the remote file list and works out which whole files, or which
 * entries inside fragmented archives, differ. It then downloads them through a temporary file,
 * hands archives to Unzip for rebuilding, writes update.conf and checks the aggregate MD5 again.
 * Every protocol method writes one request and reads one reply on the shared socket streams, so
 * they must run in the order run() calls them.
 */
package client;

import client.util.Exec;
import client.util.Sort;
import client.util.TransferRateCalculater;

import common.Bitwise;
import common.MD5Hash;
import common.UpdaterEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

public class UpdaterThread extends Thread {

	/**
	 * FileProperties parsed from the server list and sorted by name; the needLoading and
	 * loadedSuccesfully flags set on these entries drive downloadFiles and writeUptateConf.
	 */
	private Vector remoteFiles;

	/**
	 * Entries from LocalFilesChecker; findDifferences drops entries whose files vanished from disk
	 * and attaches patched fragment lists for archives.
	 */
	private Vector localFiles;

	private String game;

	private String totalMD5;

	/**
	 * Server aggregate MD5; used both for the up-to-date test and as the target of the final
	 * re-scan after downloading.
	 */
	private String receivedTotalMD5;

	/**
	 * Bytes received so far across all files; the numerator of the progress percentage and the
	 * transfer rate.
	 */
	private int currentUpdatedFileSize;

	/**
	 * Sum of the lengths still to download, accumulated only inside findDifferences and its
	 * helpers; run() must therefore set the progress bar total after findDifferences.
	 */
	private int totalUpdatedFileSize;

	/**
	 * run() checks this before each phase; the shown code only ever sets it to true.
	 */
	private boolean keepRunning;

	/**
	 * Relative paths matched case-insensitively; findDifferences never deletes these, even when
	 * the server no longer lists them.
	 */
	private String[] protectedFiles;

	private Socket socket;

	private DataInputStream inputStream;

	private DataOutputStream outputStream;

	/**
	 * Relative working directory holding the temporary download file and the extracted archive
	 * entries; it is deleted before connecting and after a successful download.
	 */
	private String subDirectoryName;

	/**
	 * Created under subDirectoryName; extracted and downloaded archive entries are placed beneath
	 * it.
	 */
	private String fragmentDirectoryName;

	/**
	 * Each delete and copy command comes as a Linux and Windows pair; the directory name is
	 * appended before both are passed to Exec.run.
	 */
	private String delDirCommandLinux;

	private String delDirCommandWindows;

	private String copyDirCommandLinux;

	private String copyDirCommandWindows;

	/**
	 * Previous time for transfer rate calculation. The initial value 0 means
	 * no previous measurement.
	 */
	private long previousTime;

	/**
	 * Previous updated size for transfer rate calculation.
	 */
	private int previousUpdatedSize;

	private String serverHostname;

	/**
	 * Average transfer rate meter.
	 */
	private TransferRateCalculater transferRateCalculater;

	/**
	 * Package-visible; this thread writes the status text and progress bar on it and then calls
	 * repaint.
	 */
	UpdaterFrame updaterFrame;

	private Exec exec;

	public UpdaterThread(String game, String serverHostname, UpdaterFrame updaterFrame) {
		super();
		remoteFiles = new Vector();
		localFiles = new Vector();
		this.totalMD5 = "";
		this.receivedTotalMD5 = "";
		this.currentUpdatedFileSize = 0;
		this.totalUpdatedFileSize = 0;
		this.keepRunning = true;

		this.game = game;
		this.subDirectoryName = "tmp";
		this.fragmentDirectoryName = "__fragments";
		this.delDirCommandLinux = "rm -r -f ";
		this.delDirCommandWindows = "rd /S /Q ";

		this.copyDirCommandLinux = "cp -r ";
		this.copyDirCommandWindows = "xcopy /E /Q /R /Y /I /H ";
		this.previousTime = 0L;
		this.previousUpdatedSize = 0;
		this.serverHostname = serverHostname;
		this.updaterFrame = updaterFrame;
		this.exec = new Exec();
		this.transferRateCalculater = new TransferRateCalculater();
		// Paths use forward slashes because they are compared with the names reported for local
		// files.
		this.protectedFiles = new String[3];
		this.protectedFiles[0] = "lib/updater.jar";
		this.protectedFiles[1] = "lib/selection.jar";
		this.protectedFiles[2] = "lib/ice_registry.jar";
	}

	@Override
	public void run() {

		updaterFrame.updaterPanel.statusString = UpdaterFrame.getString("status.collecting_installed_files_info");
		updaterFrame.repaint();

		if (keepRunning) {

			// loads current file informations in order to
			// identify files which are already up to date
			LocalFilesChecker localFilesChecker = new LocalFilesChecker();
			localFilesChecker.checkFiles(game);

			// total MD5 of installed files
			this.totalMD5 = localFilesChecker.getTotalMD5();

			// local Files vector
			this.localFiles = localFilesChecker.getLocalFiles();
		}

		// 0 before connecting, 1 while the socket is being opened, 2 once both streams exist; the
		// error dialog gets true only for failures during socket creation, for example an
		// unreachable host, and false for a protocol error raised later in isUpdateRequired.
		int connection_status = 0;

		try {

			if (keepRunning) {

				// remove subdirectory tmp
				if (new File(subDirectoryName).exists()) {
					// Clears leftovers from an earlier run so stale fragments and temp files
					// cannot mix with this session's.
					Exec.run(delDirCommandLinux + subDirectoryName, delDirCommandWindows + subDirectoryName, true);
				}

				updaterFrame.updaterPanel.statusString = UpdaterFrame.getString("status.connecting_server");
				updaterFrame.repaint();

				connection_status = 1;

				// create a socket connection
				socket = new Socket(serverHostname, 2525);

				// wrap the socket streams for reading and writing events
				inputStream = new DataInputStream(socket.getInputStream());
				outputStream = new DataOutputStream(socket.getOutputStream());

				connection_status = 2;

				updaterFrame.updaterPanel.statusString = UpdaterFrame.getString("status.checking_updates");
				updaterFrame.repaint();

				// ask for server side total MD5 in order to understand whether
				// we need an update
				if (isUpdateRequired()) {

					File f = new File(subDirectoryName);
					f.mkdirs();

					// ask for game files list
					listAndFillFiles();

					// find differences between local and remote files
					findDifferences();

					// Only valid here, because findDifferences has just summed the sizes of
					// everything that needs loading.
					updaterFrame.getProgressBar().setTotalSize(totalUpdatedFileSize);

					// download difference files
					downloadFiles();

					// writes update.conf
					writeUptateConf();

					// remove subdirectory tmp
					Exec.run(delDirCommandLinux + subDirectoryName, delDirCommandWindows + subDirectoryName,
							true);

					// A fresh scan after installing must reproduce the server aggregate exactly; a
					// mismatch is reported through the same error dialog as connection failures.
					LocalFilesChecker localFilesChecker = new LocalFilesChecker();
					localFilesChecker.checkFiles(game);
					String totalMD5Final = localFilesChecker.getTotalMD5();

					if (!totalMD5Final.equalsIgnoreCase(receivedTotalMD5)) {
						throw new Exception("Final checksum is wrong!");
					}

					updaterFrame.updaterPanel.onUpdateFinishedSuccessfully();

				} else {
					updaterFrame.updaterPanel.onAlreadyUp2Date();
				}
			}

		} catch (Exception exception) {
			updaterFrame.updaterPanel.showErrorDialog(exception, connection_status == 1);
		}
	}

	/**
	 * Walks the sorted remote list and acts only on entries marked needLoading. Plain files and
	 * directories are placed relative to the working directory. For fragmented archives, only the
	 * changed entries are fetched, and the matching local entry, which carries the patched
	 * fragment list, is passed to Unzip.zipFile. checkInsideDirectory rejects any name that
	 * resolves outside its base before anything is created.
	 */
	public void downloadFiles() throws Exception {

		for (int i = 0; i < remoteFiles.size(); i++) {

			FileProperties remotePro = (FileProperties) remoteFiles.elementAt(i);
			if (remotePro.needLoading) {

				if (remotePro.isFragmented()) {

					for (int j = 0; j < remotePro.getFragmentedFiles().size(); j++) {
						FileProperties remoteInnerPro = (FileProperties) remotePro.getFragmentedFiles()
								.elementAt(j);
						if (remoteInnerPro.needLoading) {

							if (remoteInnerPro.isDir()) {
								File f = new File(new File(subDirectoryName, fragmentDirectoryName), remoteInnerPro
										.getName().replace('/', File.separatorChar));
								checkInsideDirectory(new File(subDirectoryName, fragmentDirectoryName), f);
								f.mkdirs();
							} else {
								downloadSingleFile(remoteInnerPro.getName(), remotePro.getName());
								remoteInnerPro.loadedSuccesfully = true;
							}
						}
					}

					// Set once every changed entry has arrived; any earlier download exception
					// aborts the whole run instead.
					remotePro.loadedSuccesfully = true;

					// rebuild the fragmented archive from the extracted fragments
					for (int j = 0; j < localFiles.size(); j++) {
						FileProperties localPro = (FileProperties) localFiles.elementAt(j);

						if (remotePro.getName().equalsIgnoreCase(localPro.getName())) {

							Unzip unzip = new Unzip("./", subDirectoryName + File.separator + fragmentDirectoryName,
									localPro.getName());
							unzip.zipFile(localPro, subDirectoryName);
							break;
						}
					}

				} else {
					if (remotePro.isDir()) {
						File f = new File(remotePro.getName().replace('/', File.separatorChar));
						checkInsideDirectory(new File("."), f);
						f.mkdirs();

					} else {
						downloadSingleFile(remotePro.getName(), null);
						remotePro.loadedSuccesfully = true;
					}
				}
			}
		}
	}

	/**
	 * Request 3021 names the file and, for an archive entry, the archive. Reply 1021 carries a
	 * success flag and a byte count. The raw file bytes follow on the same stream and are consumed
	 * by loadItem before any further request is sent.
	 */
	public void downloadSingleFile(String fileName, String jarName) throws Exception {

		UpdaterEvent ue = new UpdaterEvent(3021);
		ue.setString(0, fileName);
		if (jarName != null) {
			ue.setString(1, jarName);
		}
		ue.writeEvent(outputStream);

		ue.readEvent(inputStream);

		if (ue.getEventType() == 1021) {
			boolean successful = ue.getByte(0, true);
			if (successful) {
				int fileSize = ue.getInt(0);
				loadItem(fileName, jarName, fileSize);
			} else {
				throw new Exception("Downloading file failed. File not found");
			}
		} else {
			throw new Exception("Unexpected event type (1021): " + ue.getEventType());
		}
	}

	/**
	 * Reads exactly fileSize raw bytes into a temporary file under subDirectoryName while updating
	 * progress and transfer rate. It then copies them to the final path and deletes the temporary
	 * file.
	 */
	public void loadItem(String fileName, String jarName, int fileSize) throws Exception {

		Object[] arguments = new Object[1];
		// The status shows the archive name for fragment downloads and the file name otherwise,
		// with the extension and directory stripped: "lib/game.jar" becomes "lib/game" and then
		// "game".
		arguments[0] = jarName == null ? fileName : jarName;

		try {

			int dotIndex = ((String) arguments[0]).lastIndexOf('.');
			if (dotIndex != -1) {
				arguments[0] = ((String) arguments[0]).substring(0, dotIndex);
			}

			int slashIndex = ((String) arguments[0]).lastIndexOf('/');
			if (slashIndex != -1) {
				arguments[0] = ((String) arguments[0]).substring(slashIndex + 1, ((String) arguments[0]).length());
			}

		} catch (Exception e) {
		}
		updaterFrame.updaterPanel.statusString = UpdaterFrame.formatString("status.downloading_file", arguments);
		updaterFrame.repaint();

		// Computed in long because currentUpdatedFileSize * 100 overflows int above about 21 MB,
		// for example 30,000,000 * 100.
		long oldPercentage = currentUpdatedFileSize * 100L / totalUpdatedFileSize;
		FileOutputStream temp = new FileOutputStream(new File(subDirectoryName, "Oyunpiyat.tmp"));

		// Each read asks for at most the bytes still owed, so it never consumes the start of the
		// next reply; k holds what was actually read and advances i.
		int bufferSize = 128;
		byte[] buffer = new byte[bufferSize];
		int k = 0;
		int m = 0;
		for (int i = 0; i < fileSize; i += k) {

			if ((fileSize - i) >= bufferSize)
				m = bufferSize;
			else
				m = fileSize - i;

			k = inputStream.read(buffer, 0, m);
			temp.write(buffer, 0, k);

			currentUpdatedFileSize += k;

			long now = System.currentTimeMillis();
			// Rate in bytes per second: 6,400 bytes over 50 ms gives 6400 / 50 * 1000 = 128,000.
			// The first chunk only sets the baseline because previousTime is still 0.
			if (previousTime > 0 && now > previousTime) {

				double latestTransferRate = ((double) (currentUpdatedFileSize - previousUpdatedSize))
						/ ((double) (now - previousTime)) * 1000;

				transferRateCalculater.addTranserRate(latestTransferRate);
			}

			// The baseline moves only when the clock has advanced, so chunks arriving within the
			// same millisecond count toward the next sample instead of being lost.
			if (previousTime < 0 || now > previousTime) {
				previousTime = now;
				previousUpdatedSize = currentUpdatedFileSize;
			}

			long newPercentage = currentUpdatedFileSize * 100L / totalUpdatedFileSize;
			// The progress bar is touched only when the whole percentage grows, which limits the
			// updates to about 100 per session.
			if (newPercentage > oldPercentage) {

				updaterFrame.getProgressBar().setCurrentSize(currentUpdatedFileSize);

				oldPercentage = newPercentage;
			}
		}

		temp.close();

		File finalFile = null;
		// A plain file lands at its relative path from the working directory. An archive entry
		// lands at subDirectoryName/fragmentDirectoryName/<archive>/<entry>, and the check runs
		// against the fragment root.
		if (jarName == null) {
			finalFile = new File(fileName.replace('/', File.separatorChar));
			checkInsideDirectory(new File("."), finalFile);

		} else {
			finalFile = new File(new File(new File(subDirectoryName, fragmentDirectoryName), jarName), fileName.replace(
					'/', File.separatorChar));
			checkInsideDirectory(new File(subDirectoryName, fragmentDirectoryName), finalFile);

		}

		// Parent directories are derived from the path string; an index of 0 or -1 means there is
		// no parent to create.
		int lastSperatorIndex = finalFile.getPath().lastIndexOf(File.separatorChar);
		if (lastSperatorIndex > 0) {
			String dir = finalFile.getPath().substring(0, lastSperatorIndex);
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
		}

		// copyInputStream closes both streams itself because closeStreams is true.
		FileInputStream fin = new FileInputStream(new File(subDirectoryName, "Oyunpiyat.tmp"));
		FileOutputStream fw = new FileOutputStream(finalFile);
		copyInputStream(fin, fw, true);
		fin.close();
		fw.close();

		// remove temporary file
		new File(subDirectoryName, "Oyunpiyat.tmp").delete();
	}

	public double getTransferRate() {
		return transferRateCalculater.getAverageTranserRate();
	}

	/**
	 * Request 3001 names the game; reply 1001 carries the server aggregate MD5 as string 0, which
	 * is kept for the final check and compared case-insensitively.
	 */
	public boolean isUpdateRequired() throws Exception {

		UpdaterEvent ue = new UpdaterEvent(3001);
		ue.setString(0, game);
		ue.writeEvent(outputStream);

		ue.readEvent(inputStream);

		if (ue.getEventType() == 1001) {
			// get the server side total MD5
			receivedTotalMD5 = ue.getString(0);

			if (totalMD5.equalsIgnoreCase(receivedTotalMD5)) {
				return false;
			} else {
				return true;
			}
		} else {
			throw new Exception("Unexpected event type (1001): " + ue.getEventType());
		}
	}

	/**
	 * Request 3011 sends the game and the safe mode byte. In the 1011 reply, string i has the form
	 * "name|category|md5", int i is the length and byte i holds flag bits: bit 0 marks a directory
	 * and bit 1 a fragmented archive. A string with fewer than three tokens throws and aborts the
	 * run.
	 */
	public void listAndFillFiles() throws Exception {

		UpdaterEvent ue = new UpdaterEvent(3011);
		ue.setString(0, game);
		ue.setByte(0, UpdaterFrame.safeMode);
		ue.writeEvent(outputStream);

		ue.readEvent(inputStream);

		if (ue.getEventType() == 1011) {

			int numberOfFiles = ue.getStringCount();
			for (int i = 0; i < numberOfFiles; i++) {

				StringTokenizer st = new StringTokenizer(ue.getString(i), "|");

				String fileName = st.nextToken().trim();
				String fileCategory = st.nextToken().trim();
				String fileMD5 = st.nextToken().trim();

				int fileLength = ue.getInt(i);
				boolean[] b = Bitwise.bits2Booleans(ue.getByte(i));

				boolean isfileDir = b[0];
				boolean fileFragmented = b[1];

				FileProperties pro = new FileProperties(fileName, fileMD5, fileCategory, fileLength, isfileDir);

				if (fileFragmented) {
					// An empty vector, into which findBlockFragmentationDifference later adds only
					// the entries that must be downloaded.
					pro.setFragmentedFiles(new Vector());
				}

				remoteFiles.addElement(pro);
			}

			// sort vectors lexicographically by filename
			// needed for fragment difference evaluation
			Sort.bubbleSort(remoteFiles);

		} else {
			throw new Exception("Unexpected event type (1011): " + ue.getEventType());
		}
	}

	/**
	 * Runs three passes. First it deletes local files the server no longer lists, unless they are
	 * protected. Next it forgets local entries whose files are gone from disk, so they count as
	 * new. Last it marks each remote entry for loading and adds its size to the total. For a
	 * changed archive whose local copy extracts successfully, only the changed entries are
	 * counted.
	 */
	public void findDifferences() throws Exception {

		if (remoteFiles.size() == 0) {
			throw new Exception("Empty remote Files");
		}

		Vector deletedFileNames = new Vector();

		// delete local files no longer present on the server
		for (int i = 0; i < localFiles.size(); i++) {
			String s = ((FileProperties) localFiles.elementAt(i)).getName();
			boolean found = false;
			for (int j = 0; j < remoteFiles.size() && !found; j++) {
				if (s.equals(((FileProperties) remoteFiles.elementAt(j)).getName())) {
					found = true;
				}
			}

			File f = new File(s);
			if (!found && !isFileProtected(s)) {
				try {
					f.delete();
				} catch (Exception e) {
					System.out.println("Exception @ delete file: " + e);
					System.err.println("Exception @ delete file: " + e);
				}
			}

			// The file is listed remotely but missing on disk; removing its local entry makes the
			// third pass download it whole.
			if (found) {
				if (!f.exists()) {
					System.out.println("Somebody deleted some files....");
					System.err.println("Somebody deleted some files....");
					deletedFileNames.addElement(s);
				}
			}
		}

		// forget local entries of files the user deleted
		if (deletedFileNames.size() > 0) {
			for (int i = 0; i < deletedFileNames.size(); i++) {

				String s = (String) deletedFileNames.elementAt(i);

				for (int j = 0; j < localFiles.size(); j++) {
					if (s.equals(((FileProperties) localFiles.elementAt(j)).getName())) {
						localFiles.removeElementAt(j);
					}
				}
			}
		}

		// compare local files with remote files
		for (int i = 0; i < remoteFiles.size(); i++) {
			FileProperties remotePro = (FileProperties) remoteFiles.elementAt(i);
			boolean found = false;

			for (int j = 0; j < localFiles.size() && !found; j++) {

				FileProperties localPro = (FileProperties) localFiles.elementAt(j);

				if (remotePro.getName().equalsIgnoreCase(localPro.getName())) {
					found = true;

					if (!remotePro.getMd5().equalsIgnoreCase(localPro.getMd5())) {

						remotePro.needLoading = true;

						if (!remotePro.isFragmented()) {
							totalUpdatedFileSize += remotePro.getLength();
						}
						// fragmented file
						else {

							Unzip unzip = new Unzip("./", subDirectoryName + File.separator + fragmentDirectoryName,
									localPro.getName());

							boolean successfull = unzip.extract(localPro.getCategory());
							if (successfull) {
								Vector fragmentedFiles = unzip.getFragmentedFileProperties();

								// sort vectors lexicographically by filename
								// needed for fragment difference evaluation
								Sort.bubbleSort(fragmentedFiles);

								getBlockFragmentsMD5FromServer(remotePro);

								findFragmentationDifference(remotePro, fragmentedFiles);

								// The local list has by now been patched to mirror the remote
								// entry order; downloadFiles later uses it to rebuild the archive.
								localPro.setFragmentedFiles(fragmentedFiles);

							} else {
								remotePro.setFragmentedFiles(null);
								totalUpdatedFileSize += remotePro.getLength();
							}
						}
					}
				}
			}

			if (!found) {
				remotePro.needLoading = true;
				remotePro.setFragmentedFiles(null);
				totalUpdatedFileSize += remotePro.getLength();
			}
		}
	}

	/**
	 * Request 3031 names the archive. Reply 1031 gives the block size as int 0, the block count as
	 * int 1 and one MD5 string per block, in block order.
	 */
	private void getBlockFragmentsMD5FromServer(FileProperties pro) throws Exception {

		// ask for block size and fragment MD5s
		UpdaterEvent ue = new UpdaterEvent(3031);
		ue.setString(0, pro.getName());
		ue.writeEvent(outputStream);
		ue.readEvent(inputStream);

		if (ue.getEventType() == 1031) {

			pro.blockSize = ue.getInt(0);

			int numberOfBlocks = ue.getInt(1);
			String[] receivedBlockMD5s = new String[numberOfBlocks];

			for (int i = 0; i < numberOfBlocks; i++) {
				receivedBlockMD5s[i] = ue.getString(i);
			}

			pro.fragmantationsBlockMD5 = receivedBlockMD5s;

		} else {
			throw new Exception("Unexpected event type (1031): " + ue.getEventType());
		}
	}

	/**
	 * Request 3041 asks for the entries of one block by archive name, start index and block size.
	 * Each reply string is "name|md5", with the length in int i and the directory flag in byte i;
	 * the category is left empty.
	 */
	private Vector getPartialFragmentsListFromServer(String jarFileName, int startOffset, int blockSize)
			throws Exception {

		Vector partialList = new Vector();

		UpdaterEvent ue = new UpdaterEvent(3041);
		ue.setString(0, jarFileName);
		ue.setInt(0, startOffset);
		ue.setInt(1, blockSize);
		ue.writeEvent(outputStream);
		ue.readEvent(inputStream);

		if (ue.getEventType() == 1041) {

			int numberOfFiles = ue.getStringCount();
			for (int i = 0; i < numberOfFiles; i++) {

				StringTokenizer st = new StringTokenizer(ue.getString(i), "|");

				String fileName = st.nextToken().trim();
				String fileMD5 = st.nextToken().trim();

				int fileLength = ue.getInt(i);
				boolean isfileDir = ue.getByte(i, true);

				FileProperties pro = new FileProperties(fileName, fileMD5, "", fileLength, isfileDir);

				partialList.addElement(pro);
			}

			return partialList;
		} else {
			throw new Exception("Unexpected event type (1041): " + ue.getEventType());
		}
	}

	/**
	 * Sorted entries are grouped into blocks of blockSize consecutive indices, so with a blockSize
	 * of 50, block 2 covers indices 100 to 149. Only blocks whose hashes differ cost a 3041
	 * request. Because patching inserts and removes local entries, each later block offset refers
	 * to the already aligned list. After patching, the block hash must match the server's or the
	 * run fails.
	 */
	public void findFragmentationDifference(FileProperties remotePro, Vector localFragmentedFiles) throws Exception {

		for (int i = 0; i < remotePro.fragmantationsBlockMD5.length; i++) {

			// get local block MD5
			String localBlockMd5 = getFragmantationsBlockMD5(localFragmentedFiles, i * remotePro.blockSize,
					remotePro.blockSize);

			// if block MD5s diffred ask for (possibly) changes fragment list
			if (!localBlockMd5.equalsIgnoreCase(remotePro.fragmantationsBlockMD5[i])) {

				Vector remotePartialFragments = getPartialFragmentsListFromServer(remotePro.getName(), i
						* remotePro.blockSize, remotePro.blockSize);

				findBlockFragmentationDifference(remotePro, localFragmentedFiles, remotePartialFragments, i
						* remotePro.blockSize, (i == remotePro.fragmantationsBlockMD5.length - 1));

				// check for block MD5
				localBlockMd5 = getFragmantationsBlockMD5(localFragmentedFiles, i * remotePro.blockSize,
						remotePro.blockSize);
				if (!localBlockMd5.equalsIgnoreCase(remotePro.fragmantationsBlockMD5[i])) {
					throw new Exception("Error @ calculating fragmentation difference!");
				}
			}

		}

	}

	/**
	 * Aligns local positions from startOffset onward with the remote block. Remote entry i is
	 * searched for from startOffset + i forward. If it is missing, it is inserted there; if its
	 * MD5 differs, it replaces the local entry; both cases queue it for download. If it is found
	 * further on, the local entries in between are absent remotely and are removed. For example,
	 * local [a,b,c] against remote [a,c] finds c at index 2 and removes b, giving [a,c].
	 */
	public void findBlockFragmentationDifference(FileProperties remoteJarPro, Vector localFragmentedFiles,
			Vector remotePartialFragments, int startOffset, boolean lastBlock) {

		// compare local files with remote files
		for (int i = 0; i < remotePartialFragments.size(); i++) {
			FileProperties remotePro = (FileProperties) remotePartialFragments.elementAt(i);
			int foundIndex = -1;
			boolean updateNeeded = true;

			for (int j = startOffset + i; j < localFragmentedFiles.size() && foundIndex == -1; j++) {

				FileProperties localPro = (FileProperties) localFragmentedFiles.elementAt(j);
				if (localPro.getName().equalsIgnoreCase(remotePro.getName())) {
					foundIndex = j;

					if (localPro.getMd5().equalsIgnoreCase(remotePro.getMd5())) {
						updateNeeded = false;
					}
				}
			}

			if (foundIndex == -1) {

				remotePro.needLoading = true;
				totalUpdatedFileSize += remotePro.getLength();
				remoteJarPro.getFragmentedFiles().addElement(remotePro);

				// Storing the remote entry itself means the recomputed block hash uses the server
				// MD5 for this position.
				localFragmentedFiles.insertElementAt(remotePro, startOffset + i);

			} else {
				if (updateNeeded) {
					remotePro.needLoading = true;
					totalUpdatedFileSize += remotePro.getLength();
					remoteJarPro.getFragmentedFiles().addElement(remotePro);

					localFragmentedFiles.removeElementAt(foundIndex);
					localFragmentedFiles.insertElementAt(remotePro, foundIndex);
				}

				// drop local fragments that no longer exist remotely
				if (foundIndex != startOffset + i) {
					for (int k = foundIndex - 1; k >= startOffset + i; k--) {
						localFragmentedFiles.removeElementAt(k);
					}
				}
			}
		}

		// Only the last block may trim the tail: local entries past the final remote entry no
		// longer exist on the server.
		if (lastBlock) {
			for (int i = localFragmentedFiles.size() - 1; i >= startOffset + remotePartialFragments.size(); i--) {
				localFragmentedFiles.removeElementAt(i);
			}
		}
	}

	/**
	 * Writes one "name \t| dir|file \t| category" line per remote entry that needed no loading, is
	 * a directory or was loaded successfully; a failed download is simply left out.
	 */
	public void writeUptateConf() throws Exception {

		PrintStream ps = new PrintStream(new FileOutputStream("update.conf"));

		for (int i = 0; i < remoteFiles.size(); i++) {

			FileProperties pro = (FileProperties) remoteFiles.elementAt(i);
			boolean successful = false;
			if (pro.needLoading) {
				if (pro.isDir()) {
					successful = true;
				} else {
					successful = pro.loadedSuccesfully;
				}
			} else {
				successful = true;
			}

			if (successful) {
				String n = pro.getName();
				String d = pro.isDir() ? "dir" : "file";
				String c = pro.getCategory();

				ps.println(n + " \t| " + d + " \t| " + c);
			}
		}

		ps.close();
	}

	/**
	 * A chained hash: starting from an empty string, each entry's MD5 is appended and hashed again
	 * in list order. The range is clipped at the list end, so the result depends on both the order
	 * and the count of entries and must be computed the same way on the server.
	 */
	public String getFragmantationsBlockMD5(Vector fragmentedFiles, int offset, int blockSize) throws Exception {

		String blockMD5 = "";

		// get local block MD5
		for (int i = offset; i < (offset + blockSize) && i < fragmentedFiles.size(); i++) {
			blockMD5 = MD5Hash.hash(blockMD5 + ((FileProperties) fragmentedFiles.elementAt(i)).getMd5());
		}

		return blockMD5;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
	 * to the base so that "tmpx/a" is not accepted for base "tmp", while the base itself is still
	 * allowed.
	 */
	private static void checkInsideDirectory(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new IOException("File name outside of target directory: " + file.getPath());
		}
	}

	public boolean isFileProtected(String fileName) {

		for (int i = 0; i < protectedFiles.length; i++) {
			if (protectedFiles[i].equalsIgnoreCase(fileName))
				return true;
		}

		return false;
	}

	/**
	 * Copy an input stream to an ouput stream
	 * 
	 * @param in
	 *            InputStream that is to be copied
	 * @param out
	 *            OutputStream that is to be written to
	 * @param closeStreams
	 *            whether both streams are closed afterwards
	 */
	private final void copyInputStream(InputStream in, OutputStream out, boolean closeStreams) throws IOException {

		// Copies until read returns -1; the caller decides whether both streams are closed.
		byte[] buffer = new byte[1024];
		int len;

		while ((len = in.read(buffer)) >= 0) {
			out.write(buffer, 0, len);
		}
		if (closeStreams) {
			in.close();
			out.close();
		}
	}

	/**
	 * @return the currentUpdatedFileSize
	 */
	public int getCurrentUpdatedFileSize() {
		// Read while loadItem is running, so the value can lag behind the bytes actually written.
		return currentUpdatedFileSize;
	}

	/**
	 * @return the totalUpdatedFileSize
	 */
	public int getTotalUpdatedFileSize() {
		return totalUpdatedFileSize;
	}
}
