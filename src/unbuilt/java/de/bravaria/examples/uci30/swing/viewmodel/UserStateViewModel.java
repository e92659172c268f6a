package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciUserStateEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciAccountRequests;
import de.bravaria.integration.uci.java.v30.messages.requests.UciUserStateRequests;
import de.bravaria.integration.uci.java.v30.types.Image;
import de.bravaria.integration.uci.java.v30.types.UserState;
import de.bravaria.integration.uci.java.v30.values.ChatPresence;
import de.bravaria.integration.uci.java.v30.values.TelephonyState;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Wraps the application state on the user state panel. Means, all state which is directly accessible for the gui will be here.
 */
public class UserStateViewModel implements UciUserStateEvents {
    /**
     * uciServiceRequests are used to send requests to the UCI server.
     */
    private UciUserStateRequests userStateRequests;
    /**
     * Both request groups are resolved once in setUciServiceRequests. Every do* method uses these
     * fields, so that call must come first.
     */
    private UciAccountRequests uciAccountRequests;

    /**
     * Creates a new instance.
     *
     * @param generalViewTasks object with tasks appicable for this view model supplied by the view.
     */
    public UserStateViewModel(final GeneralViewTasks generalViewTasks) {
        this.generalViewTasks = generalViewTasks;
    }

    /**
     * Sets the uciServiceRequests of this instance to be used with requests to the UCI server. Registers this instance for events for the
     * given request group.
     *
     * @param uciServiceRequests object to enable interaction with UCI server
     * @throws UciException if registering for events throws an exception
     */
    public void setUciServiceRequests(final UciServiceRequests uciServiceRequests) throws UciException {
        // The groups are fetched before subscribing, so an early event never meets unset request
        // fields.
        this.userStateRequests = uciServiceRequests.getRequests(UciUserStateRequests.class);
        this.uciAccountRequests = uciServiceRequests.getRequests(UciAccountRequests.class);
        // userStateChanged may be called from the event delivery, and property listeners are then
        // notified on that same thread.
        uciServiceRequests.subscribeEventsAsync(this, UciUserStateEvents.class);
    }

    /**
     * Will be called when a change notification is received from UCI server.
     *
     * @param userState the new user state
     */
    @Override
    public void userStateChanged(final UserState userState) {
        // Each setter fires its own change event, so one state update produces up to six
        // notifications in this order. PropertyChangeSupport fires nothing when the old and new
        // values are equal and non-null, so an unchanged field stays silent.
        setChatPresence(userState.getChatPresence());
        setChatPresenceMessage(userState.getChatPresenceMessage());
        setAvatarHash(userState.getAvatarHash());
        setRedirectAlwaysActive(userState.isRedirectAlwaysActive());
        setTelephonyState(userState.getTelephonyState());
        setDoNotDisturbSetting(userState.isDoNotDisturbSetting());
    }

    /**
     * Requests the user state and applies it to the properties of this instance.
     */
    private void doGetUserState() {
        try {
            // This goes through the event handler so a manual fetch updates the properties exactly
            // like a pushed change.
            userStateChanged(userStateRequests.getUserState());
        } catch (final UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the avatar hash of a login as an example.
     */
    private void doGetAvatarHash() {
        try {
            // loginInput is whatever the view last passed to setLoginInput. It starts as "".
            final String avatarHash = uciAccountRequests.getAvatarImageHashByLogin(loginInput);
            generalViewTasks.displayInfo("AvatarHash", avatarHash);
        } catch (final UciException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the boolean value indication if a user must change his/her password on the next login.
     */
    private void doGetPasswordChangeRequired() {
        try {
            final boolean passwordChangeRequired = uciAccountRequests.getPasswordChangeRequired();
            generalViewTasks.displayInfo("PasswordChangeRequired",Boolean.toString(passwordChangeRequired));
        } catch (final UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes chat presence message of the current user.
     */
    private void doSetChatPresenceMessage() {
        try {
            // This sends the current property value, so the view must push its text through
            // setChatPresenceMessage first.
            userStateRequests.setChatPresenceMessage(chatPresenceMessage);
        } catch (final UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes do not disturb setting of the current user.
     */
    private void doSetDoNotDisturbSetting() {
        try {
            userStateRequests.setDoNotDisturbSetting(doNotDisturbSetting);
        } catch (final UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the following:
     * -Request the avatar image from server.
     * -Create a Swing Icon a scales it to 64 x 64.
     * -Let the property {@code avatar} fire a change notification to its listeners.
     *
     */
    private void doGetAvatarImage() {
        try {
            final Image image = userStateRequests.getAvatarImage();
            // A null image from the server clears the avatar.
            if (image == null) {
                setAvatar(null);
            } else {
                final Icon icon = scaleImageToIcon(image, 64);
                // A null icon means the image could not be decoded. In that case the previous
                // avatar stays as it was and no event fires.
                if (icon != null) {
                    setAvatar(icon);
                }
            }
        } catch (final UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request the user name from server.
     */
    private void doGetUserName() {
        try {
            setUserName(userStateRequests.getUserName());
        } catch (final UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a Swing Icon by scaling the supplied UCI image to be of size {@code size} x {@code size}.
     *
     * @param image image holding image data and meta data
     * @param size  size of the image
     * @return an icon for the supplied UCI image
     */
    public static Icon scaleImageToIcon(final Image image, final int size) {
        try {
            // The MIME type from the server chooses the decoder. A null reader means ImageIO has
            // none registered for that type.
            final ImageReader reader = getImageReaderForMimeType(image.getMimeType());
            if (reader == null) {
                return null;
            }
            final MemoryCacheImageInputStream input = new MemoryCacheImageInputStream(new ByteArrayInputStream(image.getData()));
            final BufferedImage bufferedImage;
            try {
                reader.setInput(input);
                // Only the first image (index 0) is read from the data.
                bufferedImage = reader.read(0);
            } finally {
                reader.dispose();
                input.close();
            }
            // Both sides are scaled to the same size, ignoring the aspect ratio. For example, a
            // 128 x 64 image becomes 64 x 64, stretched vertically.
            return new ImageIcon(bufferedImage.getScaledInstance(size, size, java.awt.Image.SCALE_SMOOTH));
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // This is reached only after an IOException. Callers get null, the same as for an unknown
        // MIME type.
        return null;
    }

    /**
     * Lets the user select an image file and sets it as avatar image for the current user.
     */
    private void doSetAvatarImage() {
        try {
            // A null file means nothing was chosen, and no request is sent.
            final File selectedFile = generalViewTasks.selectFile(new ImageFileFilter());
            if (selectedFile != null) {
                userStateRequests.setAvatarImageFile(selectedFile);
            }
        } catch (final UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an {@code Image} object of a file.
     *
     * @param file file holding raw content data
     * @return UCI image object
     * @throws IOException if reading the file fails
     */
    private Image readImageFromFile(final File file) throws IOException {

        final byte[] imageData = new byte[new Long(file.length()).intValue()];
        final InputStream in = new FileInputStream(file);
        in.read(imageData);
        in.close();

        final Image image = new Image();
        image.setMimeType(URLConnection.guessContentTypeFromName(file.getAbsolutePath()));
        image.setData(imageData);
        image.setHash("");
        return image;
    }

    /**
     * This returns the first registered reader, or null when there is none. A null MIME type makes
     * ImageIO throw IllegalArgumentException, and that is not an IOException.
     */
    private static ImageReader getImageReaderForMimeType(final String mimeType) {
        final Iterator<ImageReader> readers = ImageIO.getImageReadersByMIMEType(mimeType);
        if (readers.hasNext()) {
            return readers.next();
        }
        return null;
    }

    /**
     * The listeners are created once per instance, so every getter returns the same object. The
     * view can therefore add and later remove it.
     */
    private final ActionListener getAvatarImageActionListener = new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
            doGetAvatarImage();
        }
    };

    private final ActionListener setAvatarImageActionListener = new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
            doSetAvatarImage();
        }
    };

    private final ActionListener getUserStateActionListener = new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
            doGetUserState();
        }
    };

    private final ActionListener setChatPresenceMessageActionListener = new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
            doSetChatPresenceMessage();
        }
    };

    private final ActionListener setDoNotDisturbSettingActionListener = new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
            doSetDoNotDisturbSetting();
        }
    };

    private final ActionListener userNameActionListener = new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
            doGetUserName();
        }
    };

    private final ActionListener getAvatarHashByLoginActionListener = new ActionListener() {
        public void actionPerformed(final ActionEvent arg0) {
            doGetAvatarHash();
        }
    };

    private final ActionListener getPasswordChangeRequiredActionListener = new ActionListener() {
        public void actionPerformed(final ActionEvent arg0) {
            doGetPasswordChangeRequired();
        }
    };

    /**
     * General tasks supplied be the MainView.
     */
    private final GeneralViewTasks generalViewTasks;

    /**
     * Property holding the value of the "do not disturb" setting of the current user.
     */
    private boolean doNotDisturbSetting;

    /**
     * Property holding the value of the "redirect always" flag of the current user
     *
     */
    private boolean redirectAlwaysActive;

    /**
     * Property holding the value of the chat presence of the current user.
     */
    private ChatPresence chatPresence;

    /**
     * Property holding the value of the chat presence message of the current user.
     */
    private String chatPresenceMessage = "";

    /**
     * Property holding the value of the login input field in the swing GUI.
     */
    private String loginInput = "";

    /**
     * Property holding the value of the avatar hash value of the current user.
     */
    private String avatarHash;

    /**
     * Property holding the value of the telephony state of the current user.
     */
    private TelephonyState telephonyState;

    /**
     * Property holding the avatar image of the current user.
     */
    private Icon avatar;

    /**
     * This is a bound property like the others. setUserName fires PROPERTY_USER_NAME.
     */
    private String userName;

    /**
     * Supports value change notification for bound properties of this class. This class uses the poor mans bean pattern.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Name of the {@code doNotDisturbSetting} property.
     */
    public static final String PROPERTY_DO_NOT_DISTURB_SETTING = "doNotDisturbSetting";

    /**
     * Name of the {@code redirectAlwaysActive} property.
     */
    public static final String PROPERTY_REDIRECT_ALWAYS_ACTIVE = "redirectAlwaysActive";

    /**
     * Name of the {@code chatPresence} property.
     */
    public static final String PROPERTY_CHAT_PRESENCE = "chatPresence";

    /**
     * Name of the {@code chatPresenceMessage} property.
     */
    public static final String PROPERTY_CHAT_PRESENCE_MESSAGE = "chatPresenceMessage";

    /**
     * Name of the {@code loginInput} property.
     */
    public static final String PROPERTY_LOGIN_INPUT = "loginInput";

    /**
     * Name of the {@code avatarHash} property.
     */
    public static final String PROPERTY_AVATAR_HASH = "avatarHash";

    /**
     * Name of the {@code telephonyState} property.
     */
    public static final String PROPERTY_TELEPHONY_STATE = "telephonyState";

    /**
     * Name of the {@code avatar} property.
     */
    public static final String PROPERTY_AVATAR = "avatar";

    /**
     * Name of the {@code userName} property.
     */
    public static final String PROPERTY_USER_NAME = "userName";

    /**
     * Adds a listener to be notified on changes in the supplied property.
     * @param propertyChangeListener listener to be notified
     */
    public void addPropertyChangeListener(final PropertyChangeListener propertyChangeListener) {
        // The listener receives changes of every property and must filter by getPropertyName()
        // against the PROPERTY_ constants.
        changeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * Removes a listener to be notified on changes in the supplied property.
     * @param propertyChangeListener listener to be notified
     */
    public void removePropertyChangeListener(final PropertyChangeListener propertyChangeListener) {
        changeSupport.removePropertyChangeListener(propertyChangeListener);
    }

    /**
     * @return Possible values for a telephony state.
     */
    public TelephonyState[] getTelephonyStateValues() {
        // values() returns a new array on every call, so the caller may modify it.
        return TelephonyState.values();
    }

    /**
     * @return Possible values for a chat presence.
     */
    public ChatPresence[] getChatPresenceValues() {
        return ChatPresence.values();
    }

    /**
     * This returns the shared instance created at field initialization, not a new listener.
     */
    public ActionListener getGetUserStateActionListener() {
        return getUserStateActionListener;
    }

    public ActionListener getSetChatPresenceMessageActionListener() {
        return setChatPresenceMessageActionListener;
    }

    public ActionListener getSetDoNotDisturbSettingActionListener() {
        return setDoNotDisturbSettingActionListener;
    }

    public ActionListener getGetAvatarImageActionListener() {
        return getAvatarImageActionListener;
    }

    public ActionListener getUserNameActionListener() {
        return userNameActionListener;
    }

    /**
     * @return action listener to request the hash for a login
     */
    public ActionListener getGetAvatarHashByLoginActionListener() {
        return getAvatarHashByLoginActionListener;
    }

    /**
     * @return action listener to set a avatar for the user.
     */
    public ActionListener getSetAvatarImageActionListener() {
        return setAvatarImageActionListener;
    }

    /**
     * Gets the do not disturb setting.
     * @return {@code doNotDisturbSetting} property.
     * @see #PROPERTY_DO_NOT_DISTURB_SETTING
     */
    public boolean getDoNotDisturbSetting() {
        return doNotDisturbSetting;
    }

    /**
     * Sets the {@code doNotDisturbSetting} property. Will call a property change on the {@code changeSupport} property.
     *
     * @param doNotDisturbSetting new value of {@code doNotDisturbSetting}
     * @see #PROPERTY_DO_NOT_DISTURB_SETTING
     */
    public void setDoNotDisturbSetting(final boolean doNotDisturbSetting) {
        // The old value is captured before assignment so the event carries both values. A boolean
        // event fires only when the value actually flips.
        final boolean oldValue = this.doNotDisturbSetting;
        this.doNotDisturbSetting = doNotDisturbSetting;
        changeSupport.firePropertyChange(PROPERTY_DO_NOT_DISTURB_SETTING, oldValue, doNotDisturbSetting);
    }

    /**
     * Gets the redirect always setting.
     * @return {@code redirectAlwaysActive} property.
     * @see #PROPERTY_REDIRECT_ALWAYS_ACTIVE
     */
    public boolean isRedirectAlwaysActive() {
        return redirectAlwaysActive;
    }

    /**
     * Sets the {@code redirectAlwaysActive} property. Will call a property change on the {@code changeSupport} property.
     *
     * @param redirectAlwaysActive new value of {@code redirectAlwaysActive}
     * @see #PROPERTY_REDIRECT_ALWAYS_ACTIVE
     */
    public void setRedirectAlwaysActive(final boolean redirectAlwaysActive) {
        final boolean oldValue = this.redirectAlwaysActive;
        this.redirectAlwaysActive = redirectAlwaysActive;
        changeSupport.firePropertyChange(PROPERTY_REDIRECT_ALWAYS_ACTIVE, oldValue, redirectAlwaysActive);
    }

    /**
     * Gets the chat presence.
     * @return {@code chatPresence} property.
     * @see #PROPERTY_CHAT_PRESENCE
     */
    public ChatPresence getChatPresence() {
        return chatPresence;
    }

    /**
     * Sets the {@code chatPresence} property. Will call a property change on the {@code changeSupport} property.
     *
     * @param chatPresence new value of {@code chatPresence}
     * @see #PROPERTY_CHAT_PRESENCE
     */
    public void setChatPresence(final ChatPresence chatPresence) {
        final ChatPresence oldValue = this.chatPresence;
        this.chatPresence = chatPresence;
        changeSupport.firePropertyChange(PROPERTY_CHAT_PRESENCE, oldValue, chatPresence);
    }

    /**
     * Gets the chat presence message.
     * @return {@code chatPresenceMessage} property.
     * @see #PROPERTY_CHAT_PRESENCE_MESSAGE
     */
    public String getChatPresenceMessage() {
        return chatPresenceMessage;
    }

    /**
     * Sets the {@code chatPresenceMessage} property. Will call a property change on the {@code changeSupport} property.
     *
     * @param chatPresenceMessage new value of {@code chatPresenceMessage}
     * @see #PROPERTY_CHAT_PRESENCE_MESSAGE
     */
    public void setChatPresenceMessage(final String chatPresenceMessage) {
        final String oldValue = this.chatPresenceMessage;
        // No event fires when the message is equal to the previous one. A change to or from null
        // always fires.
        this.chatPresenceMessage = chatPresenceMessage;
        changeSupport.firePropertyChange(PROPERTY_CHAT_PRESENCE_MESSAGE, oldValue, chatPresenceMessage);
    }

    /**
     * Sets the {@code loginInput} property. Will call a property change on the {@code changeSupport} property.
     *
     * @param loginInput new value of {@code loginInput}
     * @see #PROPERTY_LOGIN_INPUT
     */
    public void setLoginInput(final String loginInput) {
        final String oldValue = this.loginInput;
        this.loginInput = loginInput;
        changeSupport.firePropertyChange(PROPERTY_LOGIN_INPUT, oldValue, loginInput);
    }

    /**
     * Gets the login input.
     *
     * @return {@code loginInput} property.
     * @see #PROPERTY_LOGIN_INPUT
     */
    public String getLoginInput() {
        return loginInput;
    }

    /**
     * Gets the avatar hash for the current user.
     * @return {@code avatarHash} property.
     * @see #PROPERTY_AVATAR_HASH
     */
    public String getAvatarHash() {
        return avatarHash;
    }

    /**
     * Sets the {@code avatarHash} property. Will call a property change on the {@code changeSupport} property.
     *
     * @param avatarHash new value of {@code avatarHash}
     * @see #PROPERTY_AVATAR_HASH
     */
    public void setAvatarHash(final String avatarHash) {
        final String oldValue = this.avatarHash;
        this.avatarHash = avatarHash;
        changeSupport.firePropertyChange(PROPERTY_AVATAR_HASH, oldValue, avatarHash);
    }

    /**
     * Gets the telephony state for the current user.
     * @return {@code telephonyState} property.
     * @see #PROPERTY_TELEPHONY_STATE
     */
    public TelephonyState getTelephonyState() {
        return telephonyState;
    }

    /**
     * Sets the {@code telephonyState} property. Will call a property change on the {@code changeSupport} property.
     *
     * @param telephonyState new value of {@code telephonyState}
     * @see #PROPERTY_TELEPHONY_STATE
     */
    public void setTelephonyState(final TelephonyState telephonyState) {
        final TelephonyState oldValue = this.telephonyState;
        this.telephonyState = telephonyState;
        changeSupport.firePropertyChange(PROPERTY_TELEPHONY_STATE, oldValue, telephonyState);
    }

    /**
     * Gets the avatar image of the current user.
     * @return {@code avatar} property.
     * @see #PROPERTY_AVATAR
     */
    public Icon getAvatar() {
        return avatar;
    }

    /**
     * Sets the {@code avatar} property. Will call a property change on the {@code changeSupport} property.
     *
     * @param avatar new value of {@code avatar}
     * @see #PROPERTY_AVATAR
     */
    public void setAvatar(final Icon avatar) {
        final Icon oldValue = this.avatar;
        this.avatar = avatar;
        changeSupport.firePropertyChange(PROPERTY_AVATAR, oldValue, avatar);
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Called from doGetUserName with the server's reply. It notifies listeners of
     * PROPERTY_USER_NAME.
     */
    public void setUserName(final String userName) {
        final String oldValue = this.userName;
        this.userName = userName;
        changeSupport.firePropertyChange(PROPERTY_USER_NAME, oldValue, userName);
    }

    public ActionListener getGetPasswordChangeRequiredActionListener() {
        return getPasswordChangeRequiredActionListener;
    }
}
