/*
 * Sends HTTP or HTTPS GET and POST requests over HttpURLConnection and gathers the status code,
 * body and Set-Cookie header into an HttpResult. postForm and getForm use the instance defaults
 * and pass them to postWithParams and getWithParams. Those encode the parameters with
 * QueryStringEncoder, as a form body or as a URL query, and hand off to post or get. Both of those
 * get a configured connection from openConnection before sending anything. Failures are not
 * thrown: they are stored on the HttpResult, which is returned at once, so callers must check it
 * for an exception before trusting the code or body.
 */
package com.my.androidlib.http.request;

import com.my.androidlib.http.HttpResult;
import com.my.androidlib.http.NameValuePair2;
import com.my.androidlib.util.Logger;
import com.my.androidlib.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SimpleHttpRequest {
	/**
	 * Defaults read only by postForm and getForm. url has no default, so setUrl must come first; a
	 * null url makes the URL constructor fail, and that error is stored on the result.
	 */
	private String url, contentType = "application/x-www-form-urlencoded",charset="UTF-8";
	/**
	 * Trust anchors for HTTPS; null selects the platform's default trust store.
	 */
	private KeyStore keyStore ;
	/**
	 * Milliseconds, as HttpURLConnection expects, so 18000 is 18 seconds.
	 */
	private int connectTimeout=18000,readTimeout=18000;

	public SimpleHttpRequest(KeyStore ks) {
		this.keyStore=ks;
	}
	

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
	
	public SimpleHttpRequest() {
		this(null);
	}

	private boolean isHttps(String url){
		return url.toLowerCase().startsWith("https://");
	}
	
	private HttpURLConnection openConnection(String url, HttpResult httpResult) {
		HttpURLConnection conn = null;
		try {
			URL url_ = new URL(url);
			conn = (HttpURLConnection) url_.openConnection();// 打开链接
			//https修改信任所有证书
			if(isHttps(url)){
				//有keystore
				if(keyStore!=null){
					Logger.log("NewSimpleHttpRequest" , "httpsKeyStore != null" );
					// Builds trust managers from the given KeyStore, so only certificates anchored
					// there validate. The null key managers mean no client certificate is offered.
					String defaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
					TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(defaultAlgorithm);
					trustManagerFactory.init(keyStore);
					SSLContext sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
					((HttpsURLConnection)conn).setSSLSocketFactory(sslContext.getSocketFactory());
				}else{
					Logger.log("NewSimpleHttpRequest" , "httpsKeyStore == null" );
					TrustManagerFactory defaultTrustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					// Initialising with a null KeyStore loads the system default trust anchors.
					defaultTrustFactory.init((KeyStore) null);
					SSLContext context = SSLContext.getInstance("TLS");
					context.init(null, defaultTrustFactory.getTrustManagers(), null);
					((HttpsURLConnection)conn).setSSLSocketFactory(context.getSocketFactory());
				}
			}

		} catch (KeyManagementException e) {
			e.printStackTrace();
			httpResult.setException(e);
			conn = null;
		} catch (KeyStoreException e)  {
			e.printStackTrace();
			httpResult.setException(e);
			conn = null;
		} catch (NoSuchAlgorithmException e)  {
			e.printStackTrace();
			httpResult.setException(e);
			conn = null;
		} catch (ProtocolException e) {
			e.printStackTrace();
			httpResult.setException(e);
			conn = null;
		} catch (IOException e) {
			e.printStackTrace();
			httpResult.setException(e);
			conn = null;
		} catch (Exception e) {
			e.printStackTrace();
			httpResult.setException(e);
			conn = null;
		}
		return conn;
	}

	/**
	 * Order matters: timeouts and method must be set before the body is written or connect is
	 * called, and the response code is read before the body. The charset both encodes the request
	 * content and decodes the response.
	 */
	public HttpResult post(String url, String contentType, String charset, String content, String cookie,int contimeout,int readTimeout) {
		String requestId = null;
		HttpResult result = new HttpResult();
		
		byte[] contentBinary = null;
		// Blank content leaves contentBinary null, so no output is enabled and connect() opens the
		// connection instead of a body write.
		if (!StringUtils.isBlank(content)) {
			try {
				contentBinary = content.getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.setException(e);
				return result;
			}
		}

		HttpURLConnection conn = openConnection(url,result);
		
		if(conn==null ){
			return result;
		}
		
		if (contentBinary != null) {
			conn.setDoOutput(true);
		}
		conn.setDoInput(true);
		try {
			conn.setConnectTimeout(contimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
		} catch (ProtocolException e1) {
			e1.printStackTrace();
			result.setException(e1);
			return result;
		}

		conn.setUseCaches(false);
		// Unlike get, the Cookie header is set even when cookie is blank.
		conn.setRequestProperty("Cookie", cookie);
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", contentType);// //
																			// application//x-javascript//
																			// text/xml
		if (contentBinary != null) {
			try {
				// Getting the output stream opens the connection itself, so connect() is needed
				// only in the else branch.
				conn.getOutputStream().write(contentBinary);
				conn.getOutputStream().flush();
			} catch (IOException e) {
				e.printStackTrace();
				result.setException(e);
				return result;
			}
		}else {
			try {
				conn.connect();
			} catch (IOException e) {
				e.printStackTrace();
				result.setException(e);
				return result;
			}
		}

		if(Logger.enabled){
			// The id pairs the request and response log lines; it stays null when logging is
			// disabled.
			requestId = UUID.randomUUID().toString();  
			Logger.log("NewSimpleHttpRequest", String.format("request[%s] %s content=%s method=POST", requestId,url,content));
		}
		
		InputStream in = null;
		try {
			// The status is stored before getInputStream, which throws for error statuses such as
			// 404. The result then carries both the code and the exception, but no body.
			result.setCode(conn.getResponseCode());
			in = conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			result.setException(e);
			return result;
		}
		
		ByteArrayOutputStream out = null;
		// Reads in 512-byte chunks until read returns -1. A 1200-byte body arrives as 512, 512 and
		// 176 bytes.
		byte[] buff = new byte[512];
		int len = -1;
		
		try {
			while((len = in.read(buff)) >= 0)
			{
				if(out == null)
					out = new ByteArrayOutputStream();
				
				out.write(buff, 0, len);
			}
			
			// an empty response body leaves out unset
			result.setBody(new String(out == null ? new byte[0] : out.toByteArray(), charset));
			// getHeaderField keeps a single Set-Cookie value even when the server sends several.
			result.setCookie(conn.getHeaderField("Set-Cookie"));
			Logger.log("NewSimpleHttpRequest", String.format("request[%s] response=%s", requestId,result.getBody()));
		} catch (Exception e) {
			e.printStackTrace();
			result.setException(e);
		}finally
		{
			// Close failures are only printed, so they never replace a body or exception already
			// stored.
			if(out != null)
			{
				try {
					out.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			
			if(in != null)
			{
				try {
					in.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		
		return result;
	}
	/**
	 * A null or empty list encodes to "", which post treats as blank, so no body is sent.
	 */
	public HttpResult postWithParams(String url, String contentType, String charset, List<NameValuePair2> params, String cookie,int contimeout,int readTimeout) {
		String content = QueryStringEncoder.buildQuery(params,charset);
		return post(url, contentType, charset, content, cookie,contimeout,readTimeout);
	}
	public HttpResult postForm(List<NameValuePair2> params, String cookie) {
		return postWithParams(url, contentType, charset, params, cookie,connectTimeout,readTimeout);
	}
	
	/**
	 * Same flow as post with no body. defalutCharset only decodes the response.
	 */
	public HttpResult get(String url, String defalutCharset,String cookie,int contimeout,int readTimeout) {
		String requestId = null;
		HttpResult result = new HttpResult();
		HttpURLConnection conn = openConnection(url,result);
		
		if(conn==null ){
			return result;
		}
		
		try {
			conn.setConnectTimeout(contimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("GET");
		} catch (ProtocolException e1) {
			e1.printStackTrace();
			result.setException(e1);
			return result;
		}
		// The header is added only for a non-blank cookie.
		if (!StringUtils.isBlank(cookie)) {
			conn.setRequestProperty("Cookie", cookie);
		}
		
		try {
			conn.connect();
		} catch (IOException e1) {
			e1.printStackTrace();
			result.setException(e1);
			return result;
		}

		if(Logger.enabled){
			 requestId = UUID.randomUUID().toString();  
			Logger.log("NewSimpleHttpRequest", String.format("request[%s] %s method=GET", requestId,url));
		}
		
		InputStream in = null;
		try {
			result.setCode(conn.getResponseCode());
			in = conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			result.setException(e);
			return result;
		}

		
		ByteArrayOutputStream out = null;
		byte[] buff = new byte[512];
		int len = -1;
		try {
			while((len = in.read(buff)) >= 0)
			{
				if(out == null)
					out = new ByteArrayOutputStream();
				out.write(buff, 0, len);
			}
			
			// an empty response body leaves out unset
			result.setBody(new String(out == null ? new byte[0] : out.toByteArray(), defalutCharset));
			// As in post, only one Set-Cookie value is kept.
			result.setCookie(conn.getHeaderField("Set-Cookie"));
			Logger.log("NewSimpleHttpRequest", String.format("request[%s] response=%s", requestId,result.getBody()));
		}catch (Exception e) {
			e.printStackTrace();
			result.setException(e);
			
		}finally
		{
			// Closing in finally releases both streams on the success and read-failure paths
			// alike.
			if(out != null)
			{
				try {
					out.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			
			if(in != null)
			{
				try {
					in.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		
		return result;
	}
	public HttpResult getWithParams(String url,  List<NameValuePair2> params,String defaultCharset, String cookie,int contimeout,int readTimeout) {
		String path = QueryStringEncoder.buildQuery(params, defaultCharset);
		if (!StringUtils.isBlank(path)) {
			url += "?" + path ;
		}
		return get(url, defaultCharset,cookie,contimeout,readTimeout);
	}
	
	/**
	 * Uses the instance url, charset and timeouts, so setUrl must be called beforehand.
	 */
	public HttpResult getForm(List<NameValuePair2> params, String cookie) {
		return getWithParams(url, params, charset, cookie, connectTimeout, readTimeout);
	}
	
	public class AcceptAllTrustManager implements X509TrustManager{
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			
			return null;
		}
	}
}
