// Stand-in (not the real SDK) for the AnyChat video SDK, com.bairuitech.anychat: a video service.
package com.bairuitech.anychat;

/**
 * Stand-in for the AnyChat video SDK's data transfer event interface (video service: not
 * rebuilt). The stand-in carries no data between users, so it never calls these.
 */
public interface AnyChatTransDataEvent {

    void OnAnyChatTransFile(int dwUserId, String FileName, String TempFilePath, int dwFileLength,
            int wParam, int lParam, int dwTaskId);

    void OnAnyChatTransBuffer(int dwUserId, byte[] lpBuf, int dwLen);

    void OnAnyChatTransBufferEx(int dwUserId, byte[] lpBuf, int dwLen, int wParam, int lParam,
            int dwTaskId);

    void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen);
}
