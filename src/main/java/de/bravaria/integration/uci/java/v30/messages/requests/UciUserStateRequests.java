package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.CallInfo;
import de.bravaria.integration.uci.java.v30.types.Image;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.types.UserState;

import java.io.File;
import java.util.List;

/**
 * This class provides all necessary components for interacting with the own user state.
 */
@RpcInterface(value = {"ucp.v30.requests.userState"})
@UciService(value = "ucp.v30.requests.userState")
@RpcValueTranslation(version = 30, automaticFileTransfer = true)
public interface UciUserStateRequests {

    /**
     * Gets the state of the current logged in user.
     *
     * @return the user state
     * @throws UciException
     */
    UserState getUserState()
        throws UciException;

    /**
     * Gets the additional call info (current incoming and accepted calls) for a specified account.
     *
     * @param accountId the id of the account that the call info are to be resolved for
     * @return the call info of the specified account
     * @throws UciException
     */
    List<CallInfo> getCallInfoByAccountId(int accountId)
        throws UciException;

    /**
     * Gets the activated forwardings for a specified account.
     * 
     * @param accountId the id of the account for whom the forwardings are to be resolved
     * @return the list of active forwardings
     * @throws UciException
     */
    List<RedirectSetting> getRedirectSettingsByAccountId(int accountId)
        throws UciException;

    /**
     * Gets the user states for the specified account ids and optionally adds a subscription for all these accounts (note: without a subscription an update event is not raised if a user state changes).
     *
     * @param accountIds the account ids to be handled
     * @param subscribe if set to true the accounts are added to the user subscription for event handling
     * @return the user states
     * @throws UciException
     */
    List<UserState> getUserStatesByAccountId(List<Integer> accountIds, boolean subscribe)
        throws UciException;

    /**
     * Unsubscribes all specified accounts from the user event subscription.
     * 
     * @param accountIds the account ids to be removed from the user subscription
     * @throws UciException
     */
    void unsubscribeUserStatesByAccountId(List<Integer> accountIds)
        throws UciException;

    /**
     * Removes any user subscription from all accounts.
     *
     * @throws UciException
     */
    void unsubscribeAllUserStates()
        throws UciException;

    /**
     * Gets all account ids for which a subscription to the user state is active.
     * 
     * @return the list of account ids the current user has a subscription for
     * @throws UciException
     */
    List<Integer> getSubscribedAccountIds()
        throws UciException;

    /**
     * Sets the do not disturb flag to the specified value.
     * 
     * @param doNotDisturb the state to which the do not disturb flag should be set to
     * @throws UciException
     */
    void setDoNotDisturbSetting(boolean doNotDisturb)
        throws UciException;

    /**
     * Sets the chat presence message to the specified value.
     * 
     * @param presenceMessage the message to be set to
     * @throws UciException
     */
    void setChatPresenceMessage(String presenceMessage)
        throws UciException;

    /**
     * Gets the avatar image of the current user. The delivered structure contains a file descriptor which points to the image data on the server.
     * 
     * @return the image object which references the image data on the server via file descriptor
     * @throws UciException
     */
    Image getAvatarImage()
    	throws UciException;
    
    /**
     * Sets the avatar image for the current user. The image will only be accepted if it is of format JPEG or GIF, is not broken (corresponding
     * data descriptor can be successfully opened) and can be converted to a maximum size of 80x80 pixels. The conversion is necessary for
     * different user interface devices like mobile phones.
     *
     * Warning: The user may need to clear his browser caches before the avatar is reflected at UI.
     * 
     * This also overwrites the image being used at the web frontend.
     * 
     * @param image the avatar image of the user (for further parameters see definition of the 'Image' struct)
     * @throws UciException
     */
    void setAvatarImage(Image image)
    	throws UciException;

    /**
     * Sets the avatar image for the current user. The image will only be accepted if it is of format JPEG or GIF, is not broken (corresponding
     * data descriptor can be successfully opened) and can be converted to a maximum size of 80x80 pixels. The conversion is necessary for
     * different user interface devices like mobile phones.
     *
     * Warning: The user may need to clear his browser caches before the avatar is reflected at UI.
     *
     * This also overwrites the image being used at the web frontend.
     *
     * @param avatarImageFile the avatar image file of the user
     * @throws UciException
     */
    void setAvatarImageFile(File avatarImageFile)
        throws UciException;

    /**
     * Gets the display name for the current user.
     * 
     * @return the display user name
     * @throws UciException
     */
    String getUserName()
        throws UciException;
}
