/*
 * Performs HTTP calls through the Apache HttpClient API: multipart POST uploads of form fields
 * plus one file, and GET downloads into a file. Each call builds a fresh client through
 * createClient, executes once and then shuts that client's connection manager down. createClient
 * applies the timeouts and registers plain http on port 80 and https on 443, using either the
 * provided socket factory or SslSocketFactories. handleResponse turns a 200 response into a body
 * string or streams it to a ChunkListener, while handleDownload writes the body to a temp file and
 * renames it. Errors are recorded on the returned HttpResult instead of being thrown.
 */
package com.my.androidlib.http;

import com.my.androidlib.util.FileUtils;
import com.my.androidlib.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestClient {
    private static String logTag = HttpRequestClient.class.getName() + ".".concat("SimpleHttpRequest");

    private String url;
    private long contentLength;
    ProgressHttpEntity.ProgressListener progressListener = null;
    /**
     * -1 means unset. applyTimeouts only applies values above zero, so 0 also leaves the library
     * default in place.
     */
    private int connectTimeout = -1;
    private int readTimeout = -1;
    /**
     * Used to URL-encode parameters, to decode buffered response bodies and to build multipart
     * string parts.
     */
    private String charset = "UTF-8";
    private String contentType = "application/x-www-form-urlencoded";
    /**
     * When null, https connections use SslSocketFactories instead.
     */
    private SocketFactoryProvider socketFactoryProvider;

    /**
     * Receives each non-empty read as a ChunkData whose bytes are the reader's own 1024-byte
     * buffer. That buffer is overwritten by the next read, so only the first length bytes are
     * valid, and they must be copied before onChunk returns. A final chunk with finished set and
     * no bytes ends the stream.
     */
    public interface ChunkListener {
        void onChunk(ChunkData data);
    }

    public interface SocketFactoryProvider {
        SocketFactory getSocketFactory();
    }

    /**
     * status: 0 while downloading, 1 when finished, 2 when failed or cancelled.
     * Returning true while downloading cancels the download.
     */
    public interface DownloadProgressCallback {
        /**
         * fileSize is -1 when Content-Length is missing or not a number. downloadSize is the
         * running total written so far.
         */
        boolean onProgress(String fileName, int fileSize, int downloadSize, int status);
    }

    public HttpRequestClient() {

    }

    public HttpRequestClient(String urlStr) {
        setUrl(urlStr);
    }

    public HttpRequestClient(String urlStr, int connectTimeout, int readTimeout) {
        this(urlStr);
        setConnectTimeout(connectTimeout);
        setReadTimeout(readTimeout);
    }

    /**
     * Stores the trimmed URL. Null throws NullPointerException and a blank string throws
     * InvalidParameterException, whereas validateUrl records such problems on a result instead.
     */
    public final void setUrl(String url) {
        if (url == null) {
            throw new NullPointerException("urlStr is null");
        }

        url = url.trim();

        if (url.length() == 0) {
            throw new InvalidParameterException("urlStr is empty");
        }

        this.url = url;
    }

    /**
     * Any negative value is normalized to -1 (unset). setReadTimeout does the same.
     */
    public final void setConnectTimeout(int connectTimeout) {
        if (connectTimeout < 0) {
            this.connectTimeout = -1;
        } else {
            this.connectTimeout = connectTimeout;
        }
    }

    public final void setReadTimeout(int readTimeout) {
        if (readTimeout < 0) {
            this.readTimeout = -1;
        } else {
            this.readTimeout = readTimeout;
        }
    }

    /**
     * Joins URL-encoded name=value pairs with "&", using the charset field. For example, [(a,"x
     * y"),(b,"1")] gives "a=x+y&b=1". An empty list returns null, not an empty string.
     */
    private String encodeParams(List<NameValuePair2> params) {
        String postData = null;
        StringBuilder prestr = new StringBuilder();

        try {
            for (NameValuePair2 param : params) {
                Logger.debug(logTag, param.getName());
                prestr.append(URLEncoder.encode(param.getName(), charset)).append("=").append(URLEncoder.encode(param.getValue(), charset));
                prestr.append("&");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (params.size() > 0) {
            postData = prestr.toString();
            // Drops the trailing "&" that the loop leaves after the last pair.
            postData = postData.substring(0, postData.length() - 1);
        }
        return postData;
    }

    private void handleResponse(HttpResponse response, HttpResult result, ChunkListener chunkListener) {
        int respCode = 0;
        IOException ioe = null;
        InputStream rin = null;
        int readSize = 0;
        ByteArrayOutputStream baos = null;

        try {
            respCode = response.getStatusLine().getStatusCode();
            result.setCode(respCode);
            // Any code other than 200 stops here with only the code recorded, so the body and
            // cookie stay null.
            if (result.getCode() != 200) {
                return;
            }

            InputStream ins = response.getEntity().getContent();
            // A null content stream counts as an empty body; the cookie is still picked up.
            if (ins == null) {
                result.setBody("");
                Header[] cookies = response.getHeaders("Set-Cookie");

                // Only the value of the first Set-Cookie header is kept.
                if (cookies.length > 0) {
                    result.setCookie(cookies[0].getValue());
                    Logger.debug(logTag, "resp cookie received");
                }
                return;
            }

            rin = new BufferedInputStream(ins);

            // Without a listener the body is collected in memory; with one, each read is passed on
            // and nothing is buffered.
            if (chunkListener == null) {
                baos = new ByteArrayOutputStream();
            }

            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, and zero-length reads are skipped.
            while ((readSize = rin.read(buffer)) >= 0) {
                if (readSize > 0) {
                    if (baos != null) {
                        baos.write(buffer, 0, readSize);
                    } else {
                        ChunkData chunkData = new ChunkData();
                        // Hands over the shared buffer itself, not a copy, which the next read
                        // overwrites.
                        chunkData.setBytes(buffer);
                        chunkData.setLength(readSize);
                        chunkData.setFinished(false);
                        chunkData.setStatusCode(respCode);
                        chunkListener.onChunk(chunkData);
                    }
                }
            }
            rin.close();
            rin = null;
            if (baos != null) {
                result.setBody(new String(baos.toByteArray(), charset));
                baos.close();
                baos = null;
                Logger.debug(logTag, "resp Content=" + result.getBody());
            } else {
                // Signals end of stream with a chunk that has no bytes and finished set.
                ChunkData chunkData = new ChunkData();
                chunkData.setFinished(true);
                chunkData.setStatusCode(respCode);
                chunkListener.onChunk(chunkData);
            }

            Header[] cookies = response.getHeaders("Set-Cookie");

            if (cookies.length > 0) {
                result.setCookie(cookies[0].getValue());
                Logger.debug(logTag, "resp cookie received");
            }
        } catch (IOException e) {
            ioe = e;
        }

        // An IO failure is stored on the result, and any stream still open is closed with close
        // errors ignored. The status code already set is kept.
        if (ioe != null) {
            result.setException(ioe);
            ioe.printStackTrace();
            if (rin != null) {
                try {
                    rin.close();
                    rin = null;
                } catch (IOException e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                    baos = null;
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Streams a 200 response into a temp file beside saveFileName, reporting progress after each
     * read, then renames the temp file onto the target. Status 1 is reported only after a
     * successful rename.
     */
    private void handleDownload(HttpResponse response, HttpResult result, String saveFileName, DownloadProgressCallback downloadProgressCallback) {
        int respCode = 0;
        IOException ioe = null;
        InputStream rin = null;
        int readSize = 0;
        BufferedOutputStream bOut = null;
        String tempFileName = null;
        int fileSize = -1;
        int downloadSize = 0;

        // Replaces the extension: "a/b.apk" becomes "a/b.downloading_temp". Without a dot in the
        // file name, the suffix is appended.
        int pntIdx = saveFileName.lastIndexOf(".");
        // Comparing against the last separator ignores dots in directory names. For example,
        // "d.x/file" has no extension and becomes "d.x/file.downloading_temp".
        if (pntIdx > saveFileName.lastIndexOf(File.separatorChar)) {
            tempFileName = saveFileName.substring(0, pntIdx) + ".downloading_temp";
        } else {
            tempFileName = saveFileName + ".downloading_temp";
        }

        Logger.debug(logTag, "tempFileName=" + tempFileName);
        // Clears any existing temp file so the new download starts from an empty file.
        FileUtils.deleteFile(tempFileName);
        Logger.debug(logTag, "deleteFile " + tempFileName);
        try {
            respCode = response.getStatusLine().getStatusCode();
            result.setCode(respCode);
            Logger.debug(logTag, "download file respCode=" + respCode);
            // Non-200 responses return without writing a file or calling the progress callback.
            if (result.getCode() != 200) {
                return;
            }

            String value = null;
            // A missing header makes getFirstHeader return null, and the resulting exception is
            // swallowed here together with parse errors, leaving fileSize at -1.
            try {
                value = response.getFirstHeader("Content-Length").getValue().trim();
                fileSize = Integer.parseInt(value);
            } catch (Exception e) {
            }
            Logger.debug(logTag, "download File TotalBytes=" + fileSize);
            InputStream ins = response.getEntity().getContent();
            if (ins == null) {
                result.setBody("");
                Header[] cookies = response.getHeaders("Set-Cookie");

                if (cookies.length > 0) {
                    result.setCookie(cookies[0].getValue());
                    Logger.debug(logTag, "resp cookie received");
                }
                return;
            }

            rin = new BufferedInputStream(ins);
            bOut = new BufferedOutputStream(new FileOutputStream(tempFileName));

            // Reads up to 2,097,152 bytes per call, so progress is reported at most once per read.
            byte[] buffer = new byte[1024 * 1024 * 2];
            while ((readSize = rin.read(buffer)) >= 0) {
                Logger.debug(logTag, "download File readSize=" + readSize);
                if (readSize > 0) {
                    bOut.write(buffer, 0, readSize);
                    downloadSize = downloadSize + readSize;

                    if (downloadProgressCallback != null) {
                        // Status 0 is reported after every non-empty read with the running total;
                        // a true return cancels the download.
                        boolean isCancel = downloadProgressCallback.onProgress(saveFileName, fileSize, downloadSize, 0);
                        // Cancelling closes both streams, deletes the partial temp file, keeps the
                        // cookie and reports status 2. The result gets no exception and keeps code
                        // 200.
                        if (isCancel) {
                            rin.close();
                            rin = null;
                            bOut.close();
                            bOut = null;
                            FileUtils.deleteFile(tempFileName);
                            Header[] cookies = response.getHeaders("Set-Cookie");

                            if (cookies.length > 0) {
                                result.setCookie(cookies[0].getValue());
                                Logger.debug(logTag, "resp cookie received");
                            }

                            //返回下载失败或终止
                            if (downloadProgressCallback != null) {
                                downloadProgressCallback.onProgress(saveFileName, fileSize, downloadSize, 2);
                            }
                            return;
                        }
                    }
                }
            }
            rin.close();
            rin = null;

            // Closing flushes the buffered output, so every byte is in the temp file before it is
            // renamed.
            bOut.close();
            bOut = null;

            // A rename failure reports status 2 and records an IOException in the result.
            if (FileUtils.renameFile(tempFileName, saveFileName)) {
                if (downloadProgressCallback != null) {
                    downloadProgressCallback.onProgress(saveFileName, fileSize, downloadSize, 1);
                }
                Logger.debug(logTag, "download File[" + saveFileName + "] OK");
            } else{
                result.setException(new IOException("could not rename " + tempFileName + " to " + saveFileName));
                if (downloadProgressCallback != null) {
                    downloadProgressCallback.onProgress(saveFileName, fileSize, downloadSize, 2);
                }
            }

            Header[] cookies = response.getHeaders("Set-Cookie");

            if (cookies.length > 0) {
                result.setCookie(cookies[0].getValue());
                Logger.debug(logTag, "resp cookie received");
            }
        } catch (IOException e) {
            ioe = e;
        }

        // After an IO failure the temp file is deleted and status 2 is reported, so a partial file
        // never takes the target name.
        if (ioe != null) {
            result.setException(ioe);
            ioe.printStackTrace();
            if (rin != null) {
                try {
                    rin.close();
                    rin = null;
                } catch (IOException e) {
                }
            }
            if (bOut != null) {
                try {
                    bOut.close();
                    bOut = null;
                } catch (IOException e) {
                }
            }
            FileUtils.deleteFile(tempFileName);
            //下载文件遇应失败
            if (downloadProgressCallback != null) {
                downloadProgressCallback.onProgress(saveFileName, fileSize, downloadSize, 2);
            }
        }

    }

    /**
     * Timeouts are in milliseconds: one bounds connection setup, the other bounds the socket's
     * wait for data.
     */
    private void applyTimeouts(HttpParams httpParams) {
        if (connectTimeout > 0) {
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
        }
        if (readTimeout > 0) {
            HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
        }
    }

    /**
     * Any exception from execute or from response handling is stored on the result, not only
     * IOException. The caller shuts the client down afterwards.
     */
    private void executeRequest(HttpClient httpClient, HttpUriRequest request, HttpResult result, ChunkListener chunkListener) {
        try {
            HttpResponse response = httpClient.execute(request);
            handleResponse(response, result, chunkListener);
        } catch (Exception e) {
            e.printStackTrace();
            result.setException(e);
        }
    }

    /**
     * Size of the multipart entity built by the most recent postMultipart call; 0 before any
     * upload.
     */
    public long getContentLength() {
        return this.contentLength;
    }

    /**
     * Uses the URL stored on this client. A blank URL, or a file that FileBody cannot wrap,
     * returns early with the exception on the result and nothing sent. String fields become parts
     * before the file part, and progressListener receives the cumulative number of bytes written.
     */
    public HttpResult postMultipart(List<NameValuePair2> params, String cookie, String postFileName, String postLocalFile, ProgressHttpEntity.ProgressListener progressListener) {
        Charset charset = Charset.forName(this.charset);
        // The same fixed boundary goes into both the entity and the Content-Type header below, and
        // the two must match.
        String boundary = "----------ThIs_Is_tHe_bouNdaRY_$";
        HttpResult result = new HttpResult();

        if (validateUrl(result) == false) {
            return result; // fail
        }

        FileBody fileBody = null;
        try {
            fileBody = new FileBody(new File(postLocalFile), "application/octet-stream");
        } catch (Exception e1) {
            e1.printStackTrace();
            result.setException(e1);
            return result;
        }

        // The client is created only after the early checks, so those returns have no connection
        // manager to shut down; the StringBody failure path below does shut it down.
        HttpClient httpClient = createClient();
        HttpPost httpPost = new HttpPost(url);

        if (cookie != null && cookie.length() > 0) {
            httpPost.setHeader("Cookie", cookie);
            Logger.debug(logTag, "post Cookie set");
        }

        ProgressHttpEntity entity = new ProgressHttpEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                boundary, charset, progressListener);

        for (NameValuePair2 param : params) {
            StringBody stringBody = null;
            try {
                stringBody = new StringBody(param.getValue(), charset);
            } catch (Exception e) {
                e.printStackTrace();
                result.setException(e);
                httpClient.getConnectionManager().shutdown();
                return result;
            }
            entity.addPart(param.getName(), stringBody);
        }

        entity.addPart(postFileName, fileBody);

        // Recorded before sending, so getContentLength can report the total upload size while the
        // body is being written.
        this.contentLength = entity.getContentLength();

        httpPost.setEntity(entity);
        httpPost.addHeader("Content-Type", new StringBuilder().append("multipart/form-data; boundary=").append(boundary).toString());

        // encodeParams is used here only to build the log text; the request body is the multipart
        // entity.
        Logger.debug(logTag, "post data=" + encodeParams(params) + ",fileParamName=" + postFileName + ",localFileName=" + postLocalFile);

        // No chunk listener is passed, so a 200 response body is buffered into the result's body.
        executeRequest(httpClient, httpPost, result, null);
        httpClient.getConnectionManager().shutdown();
        return result;
    }

    /**
     * Builds a new connection manager for each call; callers shut it down after their single
     * request.
     */
    private HttpClient createClient() {
        HttpParams httpParams = new BasicHttpParams();
        applyTimeouts(httpParams);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        if (socketFactoryProvider == null) {
            org.apache.http.conn.scheme.SocketFactory sslSocketFactory = SslSocketFactories.getSocketFactory();
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        } else {
            schemeRegistry.register(new Scheme("https", socketFactoryProvider.getSocketFactory(), 443));
        }
        ThreadSafeClientConnManager clientConnManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        return new DefaultHttpClient(clientConnManager, httpParams);
    }

    /**
     * Takes its own URL instead of the one stored on the client.
     */
    public HttpResult download(String url, String cookie, String saveFileName, DownloadProgressCallback downloadProgressCallback) {
        HttpResult result = new HttpResult();
        if (validateDownloadUrl(url, result) == false) {
            return result; // fail
        }
        // validateDownloadUrl trims only its own copy of the parameter, so the trim is repeated
        // here.
        url = url.trim();
        Logger.debug(logTag, "Download File URL=" + url);
        HttpClient httpClient = createClient();
        HttpGet httpGet = new HttpGet(url);
        // Asks for an unencoded body, so the bytes saved are the file itself and Content-Length
        // counts them.
        httpGet.addHeader("Accept-Encoding", "identity");

        if (cookie != null && cookie.length() > 0) {
            httpGet.setHeader("Cookie", cookie);
        }

        try {
            HttpResponse response = httpClient.execute(httpGet);
            // A failure inside execute is recorded here without calling the progress callback.
            handleDownload(response, result, saveFileName, downloadProgressCallback);
        } catch (Exception e) {
            e.printStackTrace();
            result.setException(e);
        }
        // Shutdown runs on success and failure alike, releasing the connection.
        httpClient.getConnectionManager().shutdown();

        return result;
    }


    /**
     * Checks the stored URL, trimming it in place, and records a NullPointerException or
     * InvalidParameterException on the result instead of throwing. The do/while loop runs once and
     * exists only so that break can jump to the return.
     */
    private boolean validateUrl(HttpResult result) {
        boolean urlValid = false;
        do {
            if (url == null) {
                result.setException(new NullPointerException("urlStr is null"));
                break;
            }

            url = url.trim();

            if (url.length() == 0) {
                result.setException(new InvalidParameterException("urlStr is empty"));
                break;
            }
            urlValid = true;
            break;
        } while (true);

        return urlValid;
    }

    /**
     * Applies the same checks to the passed URL, but trimming the parameter does not change the
     * caller's value.
     */
    private boolean validateDownloadUrl(String url, HttpResult result) {
        boolean urlValid = false;
        do {
            if (url == null) {
                result.setException(new NullPointerException("url is null"));
                break;
            }

            url = url.trim();

            if (url.length() == 0) {
                result.setException(new InvalidParameterException("url is empty"));
                break;
            }
            urlValid = true;
            break;
        } while (true);

        return urlValid;
    }
}
