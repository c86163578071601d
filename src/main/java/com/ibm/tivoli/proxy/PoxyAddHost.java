/*
 * Builds a per-host copy of a proxy install from a host name. Settings come either from console
 * questions or from a properties response file, and are held in the response table. The code then
 * creates AM_HOME/pc/<host>/bin and etc, and writes rewritten copies of the start scripts and
 * proxy.properties read relative to the working directory. All state is static: the entry methods
 * set the host name, response table and overwrite flag, which addHost and its helpers then read,
 * so work must start through manuelAddHost or silentAddHost.
 */
package com.ibm.tivoli.proxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class PoxyAddHost {
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n\n\n"
			+ "(C) Copyright IBM Corp. 2009 All Rights Reserved.\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"
			+ "@ \n";
	private static String _hostname;
	/**
	 * Shared settings table, keyed by script variable names and property names. It is never
	 * cleared, so when a host list is processed the values loaded for the first host stay, and
	 * only the host-derived keys are reset per host in readResponseFile.
	 */
	private static Properties _response = new Properties();
	private static String _amhome;
	/**
	 * Set by createDirectories and read by the script and properties writers, so createDirectories
	 * must run before either of them.
	 */
	private static File _bindir, _etcdir;

	/**
	 * Shell variable names whose assignments are rewritten in each start script; each value is
	 * looked up in the response table under the same name.
	 */
	private final static String[] scriptParameters = { "AM_HOME", "TK_HOME",
			"JAVA_HOME", "PROXY_PORT", "JAVA_RMI_SERVER_HOSTNAME" };
	/**
	 * Counts assignment matches in the current script; once it equals the number of names, later
	 * non-java lines are copied unchanged.
	 */
	private static int scriptParametersFound = 0;

	/**
	 * Property keys whose lines in proxy.properties are replaced; keys the template lacks are
	 * appended at the end.
	 */
	private final static String[] propertiesParameters = { "security.enabled",
			"certificate.path", "keystore.location", "keystore.storepass",
			"keystore.keypass", "nodeauth.userid", "am.use.ssl", "proxy.port",
			"am.socket.bindip", "am.socket.exportip", "proxy.host",
			"PORT_KERNEL_CODEBASE01" };

	/**
	 * Parallel to propertiesParameters by index; it is reset for each properties file written.
	 */
	private static boolean[] propertiesParametersFound = new boolean[propertiesParameters.length];

	private static BufferedReader _console = new BufferedReader(new InputStreamReader(System.in));

	private static final String INVALID_INPUT = "Invalid input, please try again.";

	/**
	 * When false, an existing host folder makes createDirectories return false, so nothing is
	 * written for that host.
	 */
	private static boolean _overwrite = false;

	
	public static void main(String args[]) {
		try {
			switch (args.length) {
			case 1:
				if (args[0].startsWith("-")) showUsage();
				else manuelAddHost(args[0]);
				break;
			case 2:
				if (args[0].startsWith("-r")) {
					File hostlist = new File(args[1]);
					// The response file name is the text after "-r", e.g. "-rresp.properties"
					// gives "resp.properties".
					String resFileName = args[0].substring(2);
					if (hostlist.exists()) {
						FileReader fr = new FileReader(hostlist);
						BufferedReader br = new BufferedReader(fr);
						String hostname;
						// Lines are trimmed, and blank or #-led lines are skipped, so a hosts file
						// can hold comments.
						while ((hostname = br.readLine()) != null) {
							if (hostname != null
									&& hostname.trim().length() != 0
									&& !hostname.trim().startsWith("#"))
								silentAddHost(hostname.trim(), resFileName);
						}
						br.close();
					} else {
						silentAddHost(args[1], resFileName);
					}
				} else showUsage();
				break;
			default:
				showUsage();
			}
		} catch (Exception e) {
			System.err.println(e);
			System.exit(1);
		}

	}

	/**
	 * On the first call the response table is empty, so addHost asks every question; the answers
	 * can then be saved for later silent runs.
	 */
	public static void manuelAddHost(String hostname) throws Exception {
		PoxyAddHost._hostname = hostname;
		addHost();
		saveResponseFile();
	}

	/**
	 * Loading the response first makes the table non-empty, so addHost skips all questions. A
	 * missing file throws, which main turns into exit status 1.
	 */
	public static void silentAddHost(String hostname, String responsefilename)
			throws Exception {
		PoxyAddHost._hostname = hostname;
		readResponseFile(responsefilename);
		addHost();
	}

	public static void showUsage() {
		System.out.println("pcaddhost.sh option hostname");
		System.out.println("Option");
		System.out.println("-r<response file name>");
		System.out
				.println("if response file is supplied, the hostname can be a file containing a list of hosts each in a new line");
	}
	/**
	 * loadDefaults never replaces an existing key, so the host-dependent keys are set directly
	 * here each time, using the current host name.
	 */
	public static void readResponseFile(String rfilename) throws FileNotFoundException,IOException {
		File rf = new File(rfilename);
		if (rf.exists()) {
			loadDefaults(rfilename, _response);
			if ("Y".equals(_response.getProperty("use.hostname.bindip"))) {
				_response.setProperty("am.socket.bindip",_hostname);
			}
			if ("Y".equals(_response.getProperty("use.hostname.exportip"))) {
				_response.setProperty("am.socket.exportip",_hostname);
			}
			if ("Y".equals(_response.getProperty("use.hostname.rmiserver"))) {
				_response.setProperty("JAVA_RMI_SERVER_HOSTNAME",  _hostname);
			}
			_response.setProperty("proxy.host",_hostname);

			// The overwrite flag comes only from the file's pcaddhost.overwrite key; any value but
			// "Y" means false.
			_overwrite = "Y".equals(_response.getProperty("pcaddhost.overwrite"));
		}else{
			System.err.println("Response file " + rfilename + " not found.");
			System.err.println("Response file can be created by running the pcaddhost script manually and choose yes when asked to save response file ");
			throw new FileNotFoundException(rfilename);
		}
	}

	/**
	 * Answering N to the overwrite question leaves the old file untouched. Properties.store writes
	 * the header comment with a timestamp and the host name, then every key in the table.
	 */
	public static void saveResponseFile() throws IOException {
		String input = getYNInput("Save response file?", "Y");
		if ("Y".equals(input)) {
			File resFile = new File(getStringInput("Response file name", "response.properties"));
			if (resFile.exists()) {
				if ("N".equals(getYNInput("File already exists, overwrite?","Y")))
					return;
				resFile.delete();
			}
			FileOutputStream out = new FileOutputStream(resFile);
			_response.store(out,
					"Response file for pcaddhost.sh created on "
							+ new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
									.format(new Date()) + " for " + _hostname);
			out.close();
		}
	}

	/**
	 * When createDirectories returns false, no scripts or properties are written for this host.
	 */
	public static void addHost() throws IOException {
		if (_response.isEmpty()) {
			getResponse();
		}
		if (createDirectories()) {			
			createStartupScripts();
			
			createPropertiesFile();
		}
	}

	/**
	 * Splits each non-# line at its first '=', without trimming, and keeps the first value seen
	 * for a key. For example "AM_HOME=/opt/am" gives key AM_HOME, but "export AM_HOME=/opt/am"
	 * gives key "export AM_HOME". A missing file adds nothing.
	 */
	private static void loadDefaults(String filename, Properties _default) throws IOException {
		File f = new File(filename);
		if (f.exists()) {
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("#"))
					continue;
				int index = -1;
				if ((index = line.indexOf('=')) != -1) {
					String key = line.substring(0, index);
					String value = line.substring(index + 1);
					if (_default.getProperty(key) == null) {
						_default.put(key, value);
					}
				}
			}
			br.close();
		}
	}

	/**
	 * Defaults come from the start script in the working directory, then ../etc/proxy.properties;
	 * a key found in both keeps the script's value. Read errors are ignored and only a missing
	 * AM_HOME aborts. AM_HOME and TK_HOME are copied without asking.
	 */
	private static void getResponse() throws IOException {
		String input;
		Properties _default = new Properties();
		try{
			loadDefaults("proxyserverctrl_j2ee.sh", _default);
			loadDefaults("../etc/proxy.properties", _default);
		}catch(Exception ignored){
		}
		if (_default.getProperty("AM_HOME") == null)
			throw new FileNotFoundException("AM_HOME not found in proxyserverctrl_j2ee.sh: run pcaddhost from the bin folder of the install");
		
		_response.setProperty("JAVA_HOME",getStringInput("Java home path", _default.getProperty("JAVA_HOME")));
		_response.setProperty("AM_HOME",_default.getProperty("AM_HOME"));
		_response.setProperty("TK_HOME",_default.getProperty("TK_HOME", ""));

		input = getIntInput("Proxy port number", _default.getProperty("PROXY_PORT"));
		_response.setProperty("PROXY_PORT", input);
		input = getBooleanInput("Security enabled?", _default.getProperty("security.enabled"));
		_response.setProperty("security.enabled", input);
		input = getStringInput("Certificate path", _default.getProperty("certificate.path"));
		_response.setProperty("certificate.path", input);
		input = getStringInput("Keystore location",_default.getProperty("keystore.location"));
		_response.setProperty("keystore.location", input);
		input = getStringInput("Keystore store password", _default.getProperty("keystore.storepass"));
		_response.setProperty("keystore.storepass", input);
		input = getStringInput("Keystore key password", _default.getProperty("keystore.keypass"));
		_response.setProperty("keystore.keypass", input);
		input = getStringInput("Node authenticate User ID", _default.getProperty("nodeauth.userid"));
		_response.setProperty("nodeauth.userid", input);
		input = getBooleanInput("Use SSL?", _default.getProperty("am.use.ssl"));
		_response.setProperty("am.use.ssl", input);
		// proxy.port mirrors PROXY_PORT, so the script and the properties file get the same port.
		_response.setProperty("proxy.port", _response.getProperty("PROXY_PORT"));
		_response.setProperty("proxy.host", _hostname);
		input = getYNInput("Set JAVA_RMI_SERVER_HOSTNAME to hostname?", "Y");
		_response.setProperty("use.hostname.rmiserver", input);
		if ("Y".equals(_response.getProperty("use.hostname.rmiserver"))) {
			_response.setProperty("JAVA_RMI_SERVER_HOSTNAME", _hostname);
		} else {
			input = getStringInput("JAVA_RMI_SERVER_HOSTNAME", _default.getProperty("JAVA_RMI_SERVER_HOSTNAME"));
			_response.setProperty("JAVA_RMI_SERVER_HOSTNAME", input);
		}
		input = getYNInput("Set am.socket.bindip to hostname?", "Y");
		_response.setProperty("use.hostname.bindip", input);
		if ("Y".equals(_response.getProperty("use.hostname.bindip"))) {
			_response.setProperty("am.socket.bindip", _hostname);
		} else {
			// No default is offered here, so an empty answer stores an empty string.
			input = getStringInput("am.socket.bindip", "");
			_response.setProperty("am.socket.bindip", input);
		}
		input = getYNInput("Set am.socket.exportip to hostname?", "Y");
		_response.setProperty("use.hostname.exportip", input);
		if ("Y".equals(_response.getProperty("use.hostname.exportip"))) {
			_response.setProperty("am.socket.exportip", _hostname);
		} else {
			input = getStringInput("am.socket.exportip", "");
			_response.setProperty("am.socket.exportip", input);
		}

		input = getIntInput("Kernel Codebase port number?", _default.getProperty("PORT_KERNEL_CODEBASE01"));
		_response.setProperty("PORT_KERNEL_CODEBASE01", input);
		input = getYNInput("Overwrite if path/file already exists?", "Y");
		_response.setProperty("pcaddhost.overwrite", input);
		_overwrite = "Y".equals(_response.getProperty("pcaddhost.overwrite"));
	}

	/**
	 * An empty or missing answer falls back to the default; a null default is shown and returned
	 * as an empty string.
	 */
	private static String getStringInput(String question, String defans)
			throws IOException {
		if (defans == null)
			defans = "";
		String answer = getInput(question, defans, "");
		if (answer == null || answer.length() == 0)
			answer = defans;
		return answer;

	}

	/**
	 * Matching ignores case and the answer is normalized, e.g. "y" becomes "Y"; anything else asks
	 * again until Y or N is given.
	 */
	private static String getYNInput(String question, String defans)
			throws IOException {
		if (defans == null)
			defans = "";
		String answer = getInput(question, defans, "Y/N");
		if (answer == null || answer.length() == 0)
			answer = defans;
		boolean gotit = false;
		do {
			if ("Y".compareToIgnoreCase(answer) == 0) {
				gotit = true;
				answer = "Y";
			} else if ("N".compareToIgnoreCase(answer) == 0) {
				gotit = true;
				answer = "N";
			}
			if (!gotit) {
				System.out.println(INVALID_INPUT+"(Y/N");
				answer = getInput(question, defans, "Y/N");
			}

		} while (!gotit);
		return answer;
	}

	/**
	 * Only checks that the text parses as an int and returns it as trimmed text, e.g. " 8080 "
	 * gives "8080", while "80a" asks again.
	 */
	private static String getIntInput(String question, String defans)
			throws IOException {
		if (defans == null)
			defans = "";
		String answer = getInput(question, defans, "");
		if (answer != null)
			answer = answer.trim();
		if (answer == null || answer.length() == 0)
			answer = defans;
		boolean gotit = false;
		do {
			try {
				Integer.parseInt(answer);
				gotit = true;
			} catch (NumberFormatException nfe) {
			}
			if (!gotit) {
				System.out.println(INVALID_INPUT);
				answer = getInput(question, defans, "");
				answer = answer.trim();
			}

		} while (!gotit);
		return answer;
	}

	/**
	 * Normalizes to lower case, e.g. "TRUE" becomes "true"; other text asks again.
	 */
	private static String getBooleanInput(String question, String defans)
			throws IOException {
		if (defans == null)
			defans = "";
		String answer = getInput(question, defans, "true/false");
		if (answer == null || answer.length() == 0)
			answer = defans;
		boolean gotit = false;
		do {
			if ("true".compareToIgnoreCase(answer) == 0) {
				gotit = true;
				answer = "true";
			} else if ("false".compareToIgnoreCase(answer) == 0) {
				gotit = true;
				answer = "false";
			}
			if (!gotit) {
				System.out.println(INVALID_INPUT+"(true/false)");
				answer = getInput(question, defans, "true/false");
			}

		} while (!gotit);
		return answer;
	}

	/**
	 * Prints the default in brackets and, if given, the choices in angle brackets. An empty line
	 * returns the default; end of input returns null, which the callers above replace with the
	 * default.
	 */
	private static String getInput(String question, String defans, String opt)
			throws IOException {
		System.out.print(question + " [" + defans + "] ");
		if (opt.length() > 0)
			System.out.print("<" + opt + ">");
		String answer = _console.readLine();
		if (answer != null && answer.length() == 0)
			answer = defans;
		return answer;
	}

	/**
	 * Scripts absent from the working directory are skipped by createStartupScript. chmod is run
	 * only on the .sh copies, and its failures are ignored, e.g. where no chmod command exists.
	 */
	private static void createStartupScripts() throws IOException {
		createStartupScript("proxyserverctrl_j2ee.sh");
		createStartupScript("proxyserverctrl_j2ee.bat");
		createStartupScript("proxyserverctrl_wl.bat");
		createStartupScript("proxyserverctrl_wl.sh");
		createStartupScript("proxyserverctrl_ws.bat");
		createStartupScript("proxyserverctrl_ws.sh");
		
		try {
			String cmd = "chmod u+rwx,g+rx,o+r ";
			Runtime.getRuntime().exec(cmd + _bindir.getAbsolutePath() + File.separator + "proxyserverctrl_wl.sh");
			Runtime.getRuntime().exec(cmd + _bindir.getAbsolutePath() + File.separator + "proxyserverctrl_j2ee.sh");
			Runtime.getRuntime().exec(cmd + _bindir.getAbsolutePath() + File.separator + "proxyserverctrl_ws.sh");
		} catch (Exception ignore) {}
	}
	/**
	 * Reads the template from the working directory and writes the rewritten copy into the host
	 * bin folder, replacing any earlier copy; a missing template is skipped silently.
	 */
	private static void createStartupScript(String scriptName) throws IOException {
		FileReader fr;
		try {
			fr = new FileReader(scriptName);
		} catch (FileNotFoundException notfound) {
			return;
		}

		File newScript = new File(_bindir.getAbsolutePath() + File.separator + scriptName);
		if (newScript.exists())
			newScript.delete();
		BufferedReader br = new BufferedReader(fr);
		FileWriter fw = new FileWriter(newScript);
		BufferedWriter bw = new BufferedWriter(fw);
		String line;

		// The counter is shared across scripts, so it must start at zero for each one.
		scriptParametersFound = 0;
		while ((line = br.readLine()) != null) {
			bw.write(processScriptLine(line));
			bw.newLine();
		}
		try {
			br.close();
			fr.close();
		} catch (Exception ignored) {
		}
		try {
			bw.close();
			fw.close();
			System.out.println(newScript.getAbsolutePath() + " created");
		} catch (Exception ignored) {
		}
	}

	/**
	 * On the java line, the host property is inserted right after the executable:
	 * "$JAVA_HOME/bin/java -cp x Main" for host h becomes "$JAVA_HOME/bin/java -Dpc.hostname=h -cp
	 * x Main". On other lines, text before NAME= is kept and everything after it is replaced, so
	 * "set AM_HOME=old" becomes "set AM_HOME=<response value>".
	 */
	private static String processScriptLine(String line) {
		if (line.startsWith("#"))
			return line;
		int index;
		if ((index = isJavaLine(line)) != -1) {// the java command line
			line = line.substring(0, index) + " -Dpc.hostname=" + _hostname
					+ line.substring(index);

		} else {
			if (scriptParametersFound == scriptParameters.length)
				return line;
			for (int i = 0; i < scriptParameters.length; i++) {
				if ((index = line.indexOf(scriptParameters[i] + "=")) != -1) {
					scriptParametersFound++;
					line = line.substring(0, index) + scriptParameters[i]
							+ "=" + _response.getProperty(scriptParameters[i]);
				}

			}
		}
		return line;
	}

	/**
	 * Returns the index of the first space after /bin/java or \bin\java, or -1 if neither appears
	 * or no space follows it.
	 */
	private static int isJavaLine(String line) {
		int index = line.indexOf("/bin/java");
		if (index == -1)
			index = line.indexOf("\\bin\\java");
		if (index != -1)
			index = line.indexOf(' ', index);
		return index;
	}

	/**
	 * Unlike the scripts, this template is read from ../etc relative to the working directory, and
	 * a missing template throws.
	 */
	private static void createPropertiesFile() throws IOException {
		File newProperties = new File(_etcdir.getAbsolutePath() + File.separator + "proxy.properties");
		if (newProperties.exists())
			newProperties.delete();
		for (int i = 0; i < propertiesParametersFound.length; i++)
			propertiesParametersFound[i] = false;

		FileReader fr = new FileReader("../etc/proxy.properties");
		BufferedReader br = new BufferedReader(fr);
		FileWriter fw = new FileWriter(newProperties);
		BufferedWriter bw = new BufferedWriter(fw);
		String line;

		while ((line = br.readLine()) != null) {
			bw.write(processPropertiesLine(line));
			bw.newLine();
		}
		// Appends each listed key the template lacked, if the response has a value, e.g.
		// proxy.host when the template has no such line.
		for (int i = 0; i < propertiesParametersFound.length; i++) {
			if (!propertiesParametersFound[i]
					&& _response.getProperty(propertiesParameters[i]) != null) {
				bw.write(propertiesParameters[i]);
				bw.write("=");
				bw.write(_response.getProperty(propertiesParameters[i]));
				bw.newLine();
			}
		}
		try {
			br.close();
			fr.close();
		} catch (Exception ignored) {
		}
		try {
			bw.close();
			fw.close();
			System.out.println(newProperties.getAbsolutePath() + " created");
		} catch (Exception ignored) {
		}
	}

	/**
	 * Matching is by substring, so any non-comment line containing key= is replaced whole by
	 * key=<response value>; lines starting with # after trimming are kept as is.
	 */
	private static String processPropertiesLine(String line) {
		if (line.trim().startsWith("#"))
			return line;
		for (int i = 0; i < propertiesParameters.length; i++) {
			if (line.indexOf(propertiesParameters[i] + "=") != -1) {
				propertiesParametersFound[i] = true;
				line = propertiesParameters[i]
						+ "="
						+ _response.getProperty(propertiesParameters[i]);
			}
		}
		return line;
	}

	/**
	 * With AM_HOME=/opt/am and host web1, the target folders are /opt/am/pc/web1/bin and
	 * /opt/am/pc/web1/etc. The folder fields are set even when this returns false.
	 */
	private static boolean createDirectories() throws IOException {
		_amhome = _response.getProperty("AM_HOME");
		String pchome = _amhome + File.separator + "pc" + File.separator + _hostname;

		File hostdir = new File(pchome);
		_bindir = new File(pchome + File.separator + "bin");
		_etcdir = new File(pchome + File.separator + "etc");

		if (hostdir.exists() && !_overwrite)
			return false;
		hostdir.mkdirs();
		System.out.println(pchome + " created");
		_bindir.mkdir();
		System.out.println(_bindir.getAbsolutePath() + " created");
		_etcdir.mkdir();
		System.out.println(_etcdir.getAbsolutePath() + " created");
		return true;
	}

}
