// Stand-in (not the real SDK) for the AnyChat video SDK, com.bairuitech.anychat: a video service.
package com.bairuitech.anychat;

/**
 * Stand-in for the AnyChat video SDK's base event interface (video service: not rebuilt).
 */
public interface AnyChatBaseEvent {

    void OnAnyChatConnectMessage(boolean bSuccess);

    void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode);

    void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode);

    void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId);

    void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter);

    void OnAnyChatLinkCloseMessage(int dwErrorCode);
}
