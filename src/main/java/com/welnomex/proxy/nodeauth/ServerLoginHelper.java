/*
 * Authenticates peers in a remote login handshake, and supplies this node's own credentials when
 * it logs in to another node. The constructor reads system properties, loads this node's private
 * keys and certificates from a keystore, signs the configured user id once per alias, loads peer
 * certificates from a path list or the home directory, and resolves the local IP. On the accepting
 * side, login checks the presented certificate against the stored one for the peer's role,
 * verifies the peer's signature over its uid, then marks the caller's IP as trusted. On the
 * calling side, getServerStub invokes the remote "login" by reflection with the certificate,
 * precomputed signature, user id and IP. setUserId must run before the first getInstance.
 */
package com.welnomex.proxy.nodeauth;

import com.welnomex.proxy.ProxyConstants;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
   This is the login helper class for the server.  The host classes are
   expected to provide client certificate, signature and other related
   data to this object and it will help them in authenticating client
   and returning the stub.
*/

public class ServerLoginHelper implements ProxyConstants
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n\n\n(C) Copyright Acme Ltd. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n@(#)71   1.2.1.2   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/nodeauth/ServerLoginHelper.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 6/14/05 19:24:24\n";
	
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed helper.
     */
    private static volatile ServerLoginHelper instance_ = null;
    
    /**
     * Static and shared by every alias calculation, the default key paths and the signatures made
     * at construction; it must be non-null before getInstance or the constructor throws.
     */
    private static String userId_ = null;
    
    // welnomex home directory
    private transient String welnomexHome_ = null;
    
    // path to the client certificates
    private transient String clientCerPath_ = null;

    // root certificate path
    private transient String rootCerPath_ = null;

    // certificate revocation list path
    private transient String crlCerPath_ = null;

    //is there any certificate revocation list to verify?
    private transient boolean crlFileExists_ = false;

    // clients root certificate
    private transient X509Certificate rootCert_ = null;

    // public certificate table
    private transient Hashtable serverPubCertTbl_ = new Hashtable();

    // private key table
    private transient Hashtable serverPrivateKeyTbl_ = new Hashtable();

    //signed data table
    private transient Hashtable signedDataTbl_ = new Hashtable();

    // client public certificate table
    private transient Hashtable clientPubCertTbl_ = new Hashtable();

    /**
     * Keystore settings, filled from keystore.* system properties only when use.keystore is
     * "true"; the provider may stay null, the location and both passwords may not.
     */
    private transient String keystoreType_ = "JKS";
    private transient String keystoreProv_ = null;
    private transient String keystoreLoc_ = null;
    private transient String keystorePaswd_ = null;
    private transient String keystoreKeypaswd_ = null;

    /**
     * Filled only in the non-keystore branch of the constructor, defaulting to
     * <welnomex.home>/<userId>.privkey and .thumbprint.
     */
    private transient String privPath_ = null;
    private transient String thumbPrintPath_ = null;

    /**
     * Name and parameter types used to find the remote login method by reflection; they match this
     * class's own login signature (X509Certificate, byte[], String, String, String).
     */
    private static String LOGIN_METH_NAME = "login";

    private static Class LOGIN_METH_PARAMS[] = null;

    /**
     * Raw value of the use.keystore property; it is compared to "true" case-insensitively, and any
     * other value skips keystore loading, leaving the server tables empty.
     */
    private transient String useKeyStore_ = null;
    
    // password
    private transient String password_ = null;

    /**
     * Built lazily by initializeTrustedIPList from welnomex.trustedips, then extended by each
     * successful login.
     */
    private static HashSet trustedIPList_ = null;
    
    /**
     * Both flags are set once in the static initializer and stay false if the properties are
     * absent or the initializer fails.
     */
    private static boolean isSecurityEnabled_ = false;

    private static boolean isCodeBaseSecEnabled_ = false;

    // ip address of this machine
    private String ipAddress_ = null;

    /**
     * Role ids: uids equal to WELNOMEX_DC or WELNOMEX_PROXY (ignoring case) keep their own role,
     * and every other uid or stub maps to MGMT.
     */
    public static final String WELNOMEX_DC = "cyaneadc";
    public static final String WELNOMEX_PROXY = "cyaneaproxy";
    public static final String MGMT = "mgmt";

    /**
     * Alias suffixes; an alias joins one role's "to" prefix with another role's suffix, so proxy
     * talking to dc gives "proxytodc".
     */
    public static final String DC = "dc";
    public static final String PROXY = "proxy";

    public static final String MGMT_TO = "mgmtto";
    public static final String DC_TO = "dcto";
    public static final String PROXY_TO = "proxyto";

    
    private static final String CLASS = ServerLoginHelper.class.getName();

    /**
     * Fills the reflective parameter list and reads the security flags; codebase.security.enabled
     * is consulted only when security.enabled is "true".
     */
    static
	{
	    try
		{
		    LOGIN_METH_PARAMS = new Class[]{
		      X509Certificate.class,
		      byte[].class,
		      String.class,
		      String.class,
		      String.class };
		    String prop = System.getProperty("security.enabled");
		    if (prop != null && prop.equalsIgnoreCase("true"))
			{
			    isSecurityEnabled_ = true;
			    prop = System.getProperty("codebase.security.enabled");
			    if (prop != null && prop.equalsIgnoreCase("true"))
				isCodeBaseSecEnabled_ = true;
			}
		}
	    catch(Throwable  t)
		{
		    // A failure here is only printed, so class loading still succeeds and both flags keep
		    // their false default.
		    t.printStackTrace();
		}
	}

    /**
       Returns the information about whether the security is enabled or not
       
       @return - true, if security is enabled
    */
    public static boolean isSecurityEnabled()
    {
	return isSecurityEnabled_;
    }

    /**
       Returns the information about whether the code base security is enabled
       or not
       
       @return - true, if code base security is enabled
    */

    public static boolean isCodeBaseSecEnabled()
    {
	return isCodeBaseSecEnabled_;
    }
    
    /**
       Returns the singleton instance of this object
       
       @return - instance of this object 
    */
    public static ServerLoginHelper getInstance()
    {
	final String METHOD = "getInstance()";

	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     CLASS,
			     METHOD);
	// Double-checked locking: the unsynchronized test avoids locking once the instance exists. If
	// the constructor throws, instance_ stays null and the next call tries again.
	if (instance_ == null)
	    {
		synchronized (ServerLoginHelper.class)
		{
		    if (instance_ == null)
			instance_ = new ServerLoginHelper();
		}
	    }

	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    CLASS,
			    METHOD);
	return instance_;
    }
    
    /**
     * Reads configuration, then loads server data, client data and the local IP in that order. Any
     * AccessControlException escapes to getInstance, so no half-built instance is stored.
     */
    private ServerLoginHelper()
	throws AccessControlException
    {
	final String METHOD = "ServerLoginHelper()";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	// The user id is needed before anything else because the default key paths and the per-alias
	// signatures are derived from it.
	if (userId_ == null)
	    throw new AccessControlException("Welnomex Internal Error: please set userid before calling this method");
	
	welnomexHome_ = System.getProperty("welnomex.home");

	clientCerPath_ = System.getProperty("certificate.path");

	// Keystore mode is the default when the property is absent.
	useKeyStore_ = System.getProperty("use.keystore",
					  "true");

	if (useKeyStore_.equalsIgnoreCase("true"))
	    {
		keystoreType_ = System.getProperty("keystore.type", "JKS");
		keystoreProv_ = System.getProperty("keystore.provider");
		keystoreLoc_ = System.getProperty("keystore.location");
		keystorePaswd_ = System.getProperty("keystore.storepass");
		keystoreKeypaswd_ = System.getProperty("keystore.keypass");
		// All three values are required in keystore mode, because populateServerSecData opens the
		// file and decrypts every key with them.
		if (keystoreLoc_ == null ||
		    keystorePaswd_ == null ||
		    keystoreKeypaswd_ == null )
		    {
			String mesg = "KeyStore Location or storepaswd or key pasword are not defined" ;
			throw new AccessControlException(mesg);
		    }
	    }
	else
	    {   
		//use the security data
		privPath_ = System.getProperty("privatekey.path",
					       new StringBuffer().append(welnomexHome_).
					       append("/").
					       append(userId_).
					       append(".privkey").toString());

		thumbPrintPath_ = System.getProperty("thumbprint.path",
						     new StringBuffer().append(welnomexHome_).
						     append("/").
						     append(userId_).
						     append(".thumbprint").toString());

		if (privPath_ == null)
		    throw new AccessControlException("privatekey.path or thumbprint.path, not defined");
		
	    }

	// populateServerSecData needs the keystore fields and userId_ set above. getIPAddress fails
	// construction if the local address cannot be resolved and nodeauth.ip is unset.
	populateServerSecData();
	populateClientSecData();
	getIPAddress();

	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);
    }


    /**
       Sets the userid.  This userid will be used during the establishment
       of connection
       
       @param uid - client user id
    */
    public static void setUserId(String uid)
    {
	// Not synchronized. Changing the id after the instance exists alters every alias computed
	// later, but not the signatures already made from the old id.
	userId_ = uid;
    }

    /**
       Verifies the client certificate and signature for the given
       userid and adds the client ip address to the trusted list
       
       @param x509Cert - client certificate
       @param signature - client signature
       @param uid - client user id
       @param pswd - password
       @param ipadd - client ip address
       
       @exception AccessControlException - thrown during login failure
    */
    public void login(X509Certificate x509Cert,
		      byte[] signature,
		      String uid,
		      String pswd,
		      String ipadd)
	throws AccessControlException
    {
	final String METHOD = "login(X509Certificate x509Cert, byte[] signature, String uid, String pswd, String ipadd)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	// pswd and ipadd may be null; a null ipadd passes authentication but adds nothing to the
	// trusted list.
	if (x509Cert == null ||
	    signature == null ||
	    uid == null
	    )
	    throw new AccessControlException("Welnomex: Invalid parameters supplied to login");

	//verify the certificate
	verifyCertificate(x509Cert, uid);
	// The key comes from the file-loaded certificate under "<local role>to<remote role>"; for
	// local user cyaneaproxy and uid cyaneadc that is "proxytodc".
	PublicKey pubKey = getClientPublicKey(getClientAlias(uid));
	
	// The signature must be an MD5withRSA signature over the uid bytes, matching what
	// generateSignature produces on the calling side.
	verifySignature(signature, uid, pubKey);
	// Reached only when both checks passed, because each check throws on failure.
	addIPToTrustedList(ipadd);

	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);
    }

    /**
       returns the stub object of the given login stub
       
       @param loginStub - login stub object of the server
       
       @return - returns an object of interface supported by loginStub
    */
    public MarshalledObject getServerStub(java.rmi.Remote loginStub)
	throws java.rmi.RemoteException, Exception
    {
	final String METHOD = "getServerStub(Remote loginStub)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);
	
	MarshalledObject mObject = null;

	try
	    {
		// A null stub yields null rather than an exception.
		if (loginStub == null)
		    return null;
		
		// getMethod needs a public method with exactly these parameter types;
		// NoSuchMethodException is wrapped by the catch below like any other failure.
		Method loginMethod = loginStub.getClass().getMethod(LOGIN_METH_NAME,
								    LOGIN_METH_PARAMS);

		// For local user cyaneaproxy and a stub class whose name contains "com.welnomex.probe",
		// the certificate alias is "proxyto" + "dc" = "proxytodc".
		String clientAlias = getClientAlias(loginStub);

		X509Certificate pubCert = getClientPublicCertificate(clientAlias);
		// The same stub maps to cyaneadc, so getServerAlias picks "dcto" + "proxy" = "dctoproxy",
		// the keystore alias whose signature of the user id was made at construction. This is the
		// alias the remote side rebuilds as <its role>to<our role>.
		byte[] sig = getDataSignature(getMappedId(loginStub));
		
		Object args[] = new Object[]{pubCert,
					     sig,
					     userId_,
					     password_,
					     ipAddress_ };

		// A result that is not a MarshalledObject raises ClassCastException, which the catch
		// reports as a login failure.
		mObject = (MarshalledObject)loginMethod.invoke(loginStub,
							       args);
	    }
	catch(Throwable t)
	    {
		//any error, let us throw exception
		throw new AccessControlException("Welnomex: Failed when doing remotelogin on login stub: " + t.getMessage());
	    }
	
	// Outside the try, so a null result reaches the caller as a plain Exception rather than an
	// AccessControlException.
	if (mObject == null)
	    throw new Exception("ClientLoginHelper: Welnomex Remote Stub returned is null");
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD,
			    mObject);	
	return mObject;
    }

    /**
       add the given IP address to the trusted IP list.
       The IP addresses can be seperated by semicolons in welnomex.trustedips
       
       @param ipadd - IP address to be added to the trusted IP list
    */
    public static void addIPToTrustedList(String ipadd)
    {
	final String METHOD = "addIPToTrustedList(String ipadd)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     CLASS,
			     METHOD);
  
	// Null is ignored, so the set never holds null, and isIPTrusted(null) is therefore false.
	if (ipadd == null)
	    return;
	
	// The list is loaded from the property before the first addition, so configured addresses are
	// never lost.
	if (trustedIPList_ == null)
	    initializeTrustedIPList();

	trustedIPList_.add(ipadd);
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    CLASS,
			    METHOD);
    }

    /**
       returns whether the given IP address is trusted or not
       
       @param ipadd - ip address to be verified
       
       @return - true is the given ip address is already been authenticated
       and added by addIPToTrustedList or contains in welnomex.trustedips
       system property
       
    */
    public static boolean isIPTrusted(String ipadd)
    {
	final String METHOD = "isIPTrusted(String ipadd)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     CLASS,
			     METHOD);
  
	// Lazy init here too, so a lookup before any login still sees the configured addresses.
	if (trustedIPList_ == null)
	    initializeTrustedIPList();

	if (trustedIPList_.contains(ipadd))
	    {
	       if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
		   TRC_LOGGER.exit(LogLevel.DEBUG_MID,
				   CLASS,
				   METHOD);
	       return true;
	    }
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    CLASS,
			    METHOD);
  
	return false;
    }

    /**
       this is a helper method used by the class to initialize the
       List of trusted IP addresses
    */
    private static void initializeTrustedIPList()
    {
	final String METHOD = "initializeTrustedIPList()";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     CLASS,
			     METHOD);
  
	// Same double-checked pattern as getInstance: the outer test skips locking, the inner one
	// stops two threads from both building the set.
	if (trustedIPList_ == null)
	    {
		synchronized (ServerLoginHelper.class)
		{
		    if (trustedIPList_ == null)
			{
			    trustedIPList_ = new HashSet();
			    String sysList = System.getProperty("welnomex.trustedips");
			    if (sysList != null)
				{
				    StringTokenizer tok = new StringTokenizer(sysList,
									      ";");
				    while(tok.hasMoreElements())
					{
					    String token = tok.nextToken();
					    trustedIPList_.add(token);
					}
				}
			}
		}
	    }

	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    CLASS,
			    METHOD);
    }

    /**
       get the ip address of the machine
       
       @return - returns the ip address of this machine
       
       @exception AccessControlException - will be thrown in case of any error
       during the retrieval of IP address 
    */
    private String  getIPAddress()
	throws AccessControlException
    {
	final String METHOD = "getIPAddress()";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	try
	    {
		// Computed once and cached; later calls return the stored value.
		if (ipAddress_ == null)
		    {
			//if this property is present, let us use that
			String ip = System.getProperty("nodeauth.ip");
			// A non-empty nodeauth.ip overrides lookup, which helps on hosts whose local name does
			// not resolve to the address peers should see.
			if (ip == null ||
			    ip.equals(""))
			    {
				InetAddress inet = InetAddress.getLocalHost();
				ipAddress_ = inet.getHostAddress();
			    }
			else
			    {
				ipAddress_ = ip;
				// Early return, so the exit trace is not written on this path.
				return ipAddress_;
			    }
		     }
	    }
	catch(Throwable exc)
	    {
		// Lookup failures such as UnknownHostException surface as AccessControlException, which
		// aborts construction.
		String mesg = "Could not retrieve ip, please set nodeauth.ip property, exc: " +
		    exc.getMessage();
		throw new AccessControlException(mesg);
	    }
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD,
			    ipAddress_);
	
	return ipAddress_;
    }
    
    private void populateServerSecData()
	throws AccessControlException
    {
	final String METHOD = "populateServerSecData()";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	// Only keystore mode loads anything; otherwise the three server tables stay empty, and
	// getDataSignature and getServerThumbPrint throw for every alias.
	if (useKeyStore_.equalsIgnoreCase("true") )
	    {
		InputStream inpStr = null;
		
		try
		    {
			KeyStore keyStore = null;
		
			// With a provider set, a missing provider makes getInstance throw, and the catch wraps
			// it.
			if (keystoreProv_ != null)
			    keyStore = KeyStore.getInstance(keystoreType_,
							    keystoreProv_);
			else
			    keyStore = KeyStore.getInstance(keystoreType_);

			inpStr = new FileInputStream(keystoreLoc_);
			keyStore.load(inpStr, keystorePaswd_.toCharArray());

			Enumeration iter = keyStore.aliases();
			// One key password is used for every alias.
			char[] pswd = keystoreKeypaswd_.toCharArray();

			while (iter.hasMoreElements())
			    {
				String alias = (String)iter.nextElement();
				// Every alias must hold a private key readable with that password. A
				// certificate-only entry gives a null key, the signing step then fails, and the
				// whole load aborts.
				PrivateKey privKey = (PrivateKey)keyStore.getKey(alias, pswd);
				X509Certificate pubCert = (X509Certificate)keyStore.getCertificate(alias);

				// The user id is signed once per alias now, so getServerStub can send a stored
				// signature without touching the key again.
				byte[] clientDataSig = generateSignature(userId_, privKey);

				serverPrivateKeyTbl_.put(alias, privKey);
				serverPubCertTbl_.put(alias, pubCert);
				signedDataTbl_.put(alias, clientDataSig);
			    }
		    }
		catch(Throwable exc)
		    {
			String mesg = "Welnomex; Exception when reading keydata from keystore: " +
			    exc.getMessage();
			throw new AccessControlException(mesg);
		    }
		finally
		    {
			// Close errors are ignored so they cannot hide the result or an earlier exception.
			try
			    {
				if (inpStr != null)
				    inpStr.close();
			    }
			catch(Throwable t)
			    {
			    }
		    }
	    }

	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);
    }

    private void populateClientSecData()
	throws AccessControlException
    {
	final String METHOD = "populateClientSecData()";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);
	
	StringBuffer loadedCerts = new StringBuffer("## Client Certs loaded: ");
	
	// Explicit mode: a ":"-separated list of certificate files, where any bad name or unreadable
	// file aborts construction.
	if (clientCerPath_ != null && clientCerPath_.length() != 0)
	    {
		StringTokenizer tok = new StringTokenizer(clientCerPath_, ":");
		while (tok.hasMoreTokens())
		    {
			String token = tok.nextToken();
			String alias = getAlias(token);
			
			// A name without ".cer", or with a "/" after the first ".cer", has no alias and is
			// rejected.
			if (alias == null)
			    throw new AccessControlException("## Client Certificate path not proper: " +
							     clientCerPath_);
			
			X509Certificate cert = importCertificate(token);
		    
			// A later file with the same alias replaces the earlier one in the table.
			clientPubCertTbl_.put(alias, cert);

			loadedCerts.append(token).append(", ");
		    }
	    }
	else if (welnomexHome_ != null)
	    {
		File dir = new File(welnomexHome_);
		if (dir.isDirectory())
		    {
			File[] files = dir.listFiles();
			for(int i=0;i<files.length;i++)
			    {
				if (files[i].getName().endsWith(".cer") &&
				    files[i].isFile())
				    {
					String absPath = files[i].getAbsolutePath();
					String alias = getAlias(absPath);
					X509Certificate cert = null;

					try
					    {
						cert = importCertificate(absPath);
					    }
					catch(Throwable exc)
					    {
						exc.printStackTrace();
					    }
					
					if (cert != null) //import only valid certificate
					    {
						clientPubCertTbl_.put(alias, cert);
						loadedCerts.append(absPath).append(", ");
					    }
				    }
			    }
		    }
	    }
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);
    }

    private String getAlias(String fileName)
    {
	final String METHOD = "getAlias(String fileName)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	// indexOf finds the first ".cer" and lastIndexOf the last "/"; for "/opt/certs/dctoproxy.cer"
	// these are 20 and 10, giving substring(11, 20) = "dctoproxy".
	int extInd = fileName.indexOf(".cer");
	int slashInd = fileName.lastIndexOf("/");
	String alias = null;
	if (extInd != -1)
	    {
		if (slashInd != -1)
		    {
			// For "a.cert/b.cer" the first ".cer" is at 1 and the slash at 6, so null is returned.
			if (slashInd > extInd)
			    {
				//this is invalid
				return null;
			    }
			alias = fileName.substring((slashInd+1), extInd);
		    }
		else
		    alias = fileName.substring(0, extInd);
	    }

	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD,
			    alias);
	
	return alias;
    }
    
    private X509Certificate importCertificate(String filename)
	throws AccessControlException
    {
	final String METHOD = "importCertificate(String filename)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	X509Certificate result = null;
	InputStream inpStr = null;

	
	try
	    {
		inpStr = new FileInputStream(filename);
		// BufferedInputStream is needed for the mark/reset peek below, which FileInputStream does
		// not support.
		inpStr = new BufferedInputStream(inpStr);
		LinkedList linkList = new LinkedList();
		CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");

		// Peeks one byte to detect end of file before each parse, so generateCertificate is never
		// called on an empty remainder. Files holding several concatenated certificates are read
		// in full.
		do
		    {
			inpStr.mark(1);
			if (inpStr.read() < 0)
			    break;
			inpStr.reset();
			linkList.add(certificatefactory.generateCertificate(inpStr));
		    } while (true);
		inpStr.close();
		inpStr = null;
		// the last certificate in the file is used
		result = (X509Certificate)linkList.get(linkList.size() - 1);
	    }
	catch(Throwable exc)
	    {
		String mesg = "Welnomex; Exception when populating public certificate from file: "  +
		    filename +
		    " Exc: " +
		    exc.getMessage();
		throw new AccessControlException(mesg);
	    }
	finally
	    {
		try
		    {
			if (inpStr != null)
			    inpStr.close();
		    }
		catch(Throwable t)
		    {
		    }
		
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
		    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
					this,
					METHOD,
					result);
	    }
	return result;
    }
    
    private PrivateKey importPrivateKey(String path)
	throws AccessControlException
    {

	final String METHOD = "importPrivateKey(String path)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);
	PrivateKey privKey = null;
	InputStream inpStr = null;
	try
	    {
		inpStr = new FileInputStream(path);
		// The buffer is sized by available() and filled with one read call, so the key file is
		// taken as a single PKCS#8 block.
		byte[] encodedKey = new byte[inpStr.available()];

		if (inpStr.read(encodedKey) == -1)
		    throw new AccessControlException("Error when reading data from: " + path);

		inpStr.close();
		inpStr = null;
		
		PKCS8EncodedKeySpec  privKeySpec  = new PKCS8EncodedKeySpec(encodedKey);
		KeyFactory keyFac = null;
		try
		    {
			// The "SUN" provider is tried first; if it is absent or lacks RSA, the default
			// provider is used.
			keyFac = KeyFactory.getInstance("RSA", "SUN");
		    }
		catch(Throwable t)
		    {
			//if SUN is not a provider, then use the default provider
			keyFac = KeyFactory.getInstance("RSA");
		    }
		
		privKey = keyFac.generatePrivate(privKeySpec);
	    }
	catch(Throwable exc)
	    {
		String mesg = "Welnomex; Exception when importing private key from file: "  +
		    path +
		    " " +
		    exc.getMessage();
		throw new AccessControlException(mesg);
	    }
	finally
	    {	    try
		    {
			if (inpStr != null)
			    inpStr.close();
		    }
		catch(Throwable t)
		    {
		    }
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
		    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
				    this,
				    METHOD,
				    privKey);
	    }
	return privKey;
    }
    
    private byte[] importThumbPrint(String path)
	throws AccessControlException
    {
	final String METHOD = "importThumbPrint(String path)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);
	
	byte[] result = null;
	InputStream inpStr = null;
	try
	    {
		inpStr = new FileInputStream(path);
		// The whole file is read as raw bytes, sized by available().
		byte[] thumbprint = new byte[inpStr.available()];
		inpStr.read(thumbprint);
		result = thumbprint;
		inpStr.close();
		inpStr = null;
	    }
	catch(Throwable exc)
	    {
		String mesg = "Welnomex; Exception when importing thumbprint key from file: "  + path +
		    " " +
		    exc.getMessage();
		throw new AccessControlException(mesg);
	    }
	finally
	    {
		try
		    {
			if (inpStr != null)
			    inpStr.close();
		    }
		catch(Throwable t)
		    {
		    }
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
		    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
				    this,
				    METHOD,
				    result);
	    }
	return result;
    }

    private void verifyCertificate(X509Certificate cert, String uid)
	throws AccessControlException
    {
	final String METHOD = "verifyCertificate(X509Certificate cert, String uid)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	try
	    {
		// The uid maps to dc, proxy or mgmt, and that mapped id selects the stored certificate to
		// compare against.
		String mappedId = getMappedId(uid);

		// Checks only that the certificate is signed by its own public key, that is, it is
		// self-signed.
		cert.verify(cert.getPublicKey());  
			
		Date date = new Date();
		cert.checkValidity(date); //will throw the exception

		// These are the signature bytes of the keystore certificate under "<remote role>to<local
		// role>"; a missing alias throws here.
		byte[] originalThumb = getServerThumbPrint(mappedId);

		String subject = cert.getSubjectDN().getName();

		// dc and proxy uids must appear in the subject DN, every other uid needs "mgmt" there. The
		// role test ignores case but indexOf does not, so uid "CYANEADC" needs the exact text
		// "CYANEADC" in the subject.
		if (uid.equalsIgnoreCase(WELNOMEX_DC) ||
		    uid.equalsIgnoreCase(WELNOMEX_PROXY))
		    {
			if (subject.indexOf(uid) == -1)
			    throw new AccessControlException(" certificate subject and uid don't match: " +
							     subject + ", " + uid);
		    }
		else
		    {
			//other client
			if (subject.indexOf(MGMT) == -1)
			    throw new AccessControlException(" certificate subject and uid don't match: " +
							     subject + ", " + uid);
		    }
		
		// Bytes are compared over the stored signature's length; a presented signature shorter
		// than that raises an index exception, which the catch reports as a verification failure.
		byte[] clientThumb = cert.getSignature();
		for(int i=0;i<originalThumb.length;i++)
		    {
			if (clientThumb[i] != originalThumb[i])
			{
			    String mesg = "Welnomex: Client supplied certificate & actual thumbprint don't match, invalid certificate" ;
			    throw new AccessControlException(mesg);
			}
		    }
	    }
	catch(Throwable ex)
	    {
		// This wraps every failure, including the AccessControlExceptions thrown above, so callers
		// always see the "Certificate verification failed" prefix.
		throw new AccessControlException("Certificate verification failed: " + ex.getMessage());
	    }

	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);
    }

    private void verifySignature(byte[] sigToVerify, String uid, PublicKey pkey)
	throws AccessControlException
    {

	final String METHOD = "verifySignature(byte[] sigToVerify, String uid, PublicKey pkey)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	boolean verified = false;

	try
	    {
		// The algorithm and the uid bytes must match generateSignature. Both use the platform
		// default charset, so the two sides must agree on it for non-ASCII ids.
		Signature sig = Signature.getInstance("MD5withRSA");
	    
		sig.initVerify(pkey);

		byte[] buff = uid.getBytes();
		sig.update(buff,
			   0,
			   buff.length);
		// A mismatch returns false rather than throwing; that case is turned into an exception
		// below.
		verified = sig.verify(sigToVerify);
	    }
	catch(Throwable exc)
	    {	
		throw new AccessControlException("Welnomex: Signature verification failed: " + exc.getMessage());
	    }
	
	if (verified == true)
	{
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
		    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
				    this,
				    METHOD);
	}
	else
	    {
		//throw exception
		throw new AccessControlException("Welnomex: Signature does not match");
	    }
    }

    private byte[] generateSignature(String uid, PrivateKey privKey) throws AccessControlException
    {
	final String METHOD = "generateSignature(String uid, PrivateKey privKey)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	byte[] result = null;
	
	try
	    {
		// Same algorithm verifySignature expects; a null or wrong-type key fails in initSign and
		// becomes an AccessControlException.
		Signature sig = Signature.getInstance("MD5withRSA");
	    
		sig.initSign(privKey);
		sig.update(uid.getBytes());

		result = sig.sign();
	    }
	catch(Throwable e)
	    {
		throw new AccessControlException("Welnomex: Exception during signature generation: "  + e.getMessage());
	    }
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);
	return result;
    }

    private String getUserId()
    {
	return userId_;
    }


    private String getPassword()
    {
	return null;
    }

    private X509Certificate getServerPublicCertificate(String serverAlias)
    {
	final String METHOD = "getServerPublicCertificate(String serverAlias)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	// AccessControlException is unchecked, so this and the other lookups can throw without
	// declaring it.
	X509Certificate cert = (X509Certificate)serverPubCertTbl_.get(serverAlias);
	if (cert == null)
	    {
		throw new AccessControlException(
		    "getServerPublicCertificate: There is no Public certificate in keystore: " +
		    serverAlias + ".cer" + " key store: " + keystoreLoc_);
	    }
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);

	return cert;
    }

    private PrivateKey getServerPrivateKey(String serverAlias)
    {
	final String METHOD = "getServerPrivateKey(String serverAlias)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	PrivateKey pKey = (PrivateKey)serverPrivateKeyTbl_.get(serverAlias);
       
	if (pKey == null)
	    throw new AccessControlException(
		"getServerPrivateKey: There is no private key for: " +
		serverAlias + " key store: " + keystoreLoc_);
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);
	return pKey;
    }

    private byte[] getServerThumbPrint(String clientId)
    {
	final String METHOD = "getServerThumbPrint(String clientId)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	// Example: clientId cyaneadc with local user cyaneaproxy reads alias "dctoproxy".
	String serverAlias = getServerAlias(clientId);
	X509Certificate cert = (X509Certificate)serverPubCertTbl_.get(serverAlias);
	if (cert == null)
	    {
		throw new AccessControlException(
		    "getServerThumbPrint: There is no Public certificate in keystore: " +
		    serverAlias + ".cer" + " key store: " + keystoreLoc_);
	    }
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);
	// The stored certificate's signature bytes, not a digest of the certificate, act as the
	// expected thumbprint in verifyCertificate.
	return cert.getSignature();
    }

    
    private X509Certificate getClientPublicCertificate(String clientAlias)
	throws AccessControlException
    {
	final String METHOD = "getClientPublicCertificate(String clientAlias)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);
	
	// The alias is built by getClientAlias, so the table must have been loaded under the
	// "<local>to<remote>" file names.
	X509Certificate cert = (X509Certificate)clientPubCertTbl_.get(clientAlias);

	if (cert == null)
	    throw new AccessControlException(
		"There is no Public certificate: " +
		clientAlias + ".cer");
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);
	return cert;
    }

    private PublicKey getClientPublicKey(String clientAlias)
	throws AccessControlException
    {
	final String METHOD = "getClientPublicKey(String clientAlias)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);
	
	X509Certificate cert = (X509Certificate)clientPubCertTbl_.get(clientAlias);

	if (cert == null)
	    throw new AccessControlException(
		"There is no Public certificate: " +
		clientAlias + ".cer");
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);
	// Used by login to check the peer's signature over its uid.
	return cert.getPublicKey();
    }

    private byte[] getDataSignature(String serverId)
	throws AccessControlException
    {
	final String METHOD = "getDataSignature(String serverId)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
		METHOD);

	// The peer's role comes first and the local role last, the same order the peer uses in
	// getClientAlias to find our certificate.
	String serverAlias = getServerAlias(serverId);
	byte[] result = (byte[])signedDataTbl_.get(serverAlias);

	if (result == null)
	    {
		throw new AccessControlException("There is no signature corresponding to alias: " +
						 serverAlias +
						 " using KeyStore: " +
						 keystoreLoc_);
	    }
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);
	return result;
    }

    // this will return the id that should be written in the
    // certificate like cyaneadc, mgmt etc
    private String getMappedId(Remote loginStub)
    {
	final String METHOD = "getMappedId(Remote loginStub)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	// Matches on a substring of the stub's runtime class name; the probe package is tested first,
	// and a stub from neither package maps to mgmt.
	String loginClsName = loginStub.getClass().getName();
	String serverId = null;


	if (loginClsName.indexOf("com.welnomex.probe") != -1)
	    {
		//dc
		 serverId = WELNOMEX_DC;
	    }
	else if (loginClsName.indexOf("com.welnomex.proxy") != -1)
	    {
		//proxy
		serverId = WELNOMEX_PROXY;
	    }
	else
	    {
		//others
		serverId = MGMT;
	    }
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD);

	return serverId;
    }

    private String getMappedId(String uid)
    {
	final String METHOD = "getMappedId(String uid)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	String mappedId = null;
	// Returns the canonical lower-case constant whatever case the uid has, so "CyaneaDC" maps to
	// "cyaneadc".
	if (uid.equalsIgnoreCase(WELNOMEX_DC))
	    {
		mappedId = WELNOMEX_DC;
	    }
	else if (uid.equalsIgnoreCase(WELNOMEX_PROXY))
	    {
		mappedId = WELNOMEX_PROXY;
	    }
	else
	    mappedId = MGMT;

	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD,
			    mappedId);

	return mappedId;
    }
    
    
    // returns the alias that should match login stub
    private String getClientAlias(Remote loginStub)
    {
	final String METHOD = "getClientAlias(Remote loginStub)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	String loginClsName = loginStub.getClass().getName();
	String result = null;

	// The prefix is the local role and the suffix the stub's role. With local user cyaneadc and a
	// stub from neither package, the result is "dcto" + "mgmt" = "dctomgmt".
	if (userId_.equalsIgnoreCase(WELNOMEX_DC))
	    {
		result = DC_TO;
	    }
	else if (userId_.equalsIgnoreCase(WELNOMEX_PROXY))
	    {
		result = PROXY_TO;
	    }
	else
	    result = MGMT_TO;

	if (loginClsName.indexOf("com.welnomex.probe") != -1)
	    {
		result += DC;
	    }
	else if (loginClsName.indexOf("com.welnomex.proxy") != -1)
	    {
		result += PROXY;
	    }
	else
	    {
		result += MGMT;
	    }
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD,
			    result);

	return result;
    }

    private String getClientAlias(String remoteId)
    {
	final String METHOD = "getClientAlias(String remoteId)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);


	String result = null;

	// Same pattern keyed by the remote uid: local user cyaneaproxy and remote cyaneadc give
	// "proxytodc", and any unknown remote gives "proxytomgmt".
	if (userId_.equalsIgnoreCase(WELNOMEX_DC))
	    {
		result = DC_TO;
	    }
	else if (userId_.equalsIgnoreCase(WELNOMEX_PROXY))
	    {
		result = PROXY_TO;
	    }
	else
	    result = MGMT_TO;

	if (remoteId.equalsIgnoreCase(WELNOMEX_DC))
	    {
		result += DC;
	    }
	else if (remoteId.equalsIgnoreCase(WELNOMEX_PROXY))
	    {
		result += PROXY;
	    }
	else
	    {
		result += MGMT;
	    }
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD,
			    result);

	return result;
    }
    
    private String getServerAlias(String clientId)
    {
	final String METHOD = "getServerAlias(String clientId)";
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID,
			     this,
			     METHOD);

	String result = null;

	// The order is reversed from getClientAlias: the prefix is the peer role and the suffix the
	// local role. clientId mgmt with local user cyaneadc gives "mgmtto" + "dc" = "mgmttodc".
	if (clientId.equalsIgnoreCase(WELNOMEX_DC))
	    {
		result = DC_TO;
	    }
	else if (clientId.equalsIgnoreCase(WELNOMEX_PROXY))
	    {
		result = PROXY_TO;
	    }
	else
	    result = MGMT_TO;
	

	if (userId_.equalsIgnoreCase(WELNOMEX_DC))
	    {
		result += DC;
	    }
	else if (userId_.equalsIgnoreCase(WELNOMEX_PROXY))
	    {
		result += PROXY;
	    }
	else
	    {
		result += MGMT;
	    }
	
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID,
			    this,
			    METHOD,
			    result);
    	return result;
    }

}
