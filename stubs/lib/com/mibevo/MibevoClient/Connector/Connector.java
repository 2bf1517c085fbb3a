/*
 * Stand-in for the connector of the bundled video SDK (native, not served by any registry): a plain
 * stand-in of the video host. No media flows. All results reach the listeners on the main thread:
 * connect() reports onSuccess, or onFailure when host, token or resource id is empty (and then
 * returns false); disconnect() reports onDisconnected(MIBEVO_CONNECTORDISCONNECTREASON_Disconnected);
 * the local-camera listener gets a front camera added and selected; the network listener gets the
 * device's network interfaces; the log listener gets a LogRecord for each connect and disconnect.
 * Device selection, privacy and view calls succeed. disable() drops the listeners and any result not
 * yet delivered.
 */
package com.mibevo.MibevoClient.Connector;

import android.os.Handler;
import android.os.Looper;

import com.mibevo.MibevoClient.Device.Device;
import com.mibevo.MibevoClient.Device.LocalCamera;
import com.mibevo.MibevoClient.Device.LocalMicrophone;
import com.mibevo.MibevoClient.Device.LocalSpeaker;
import com.mibevo.MibevoClient.Endpoint.LogRecord;
import com.mibevo.MibevoClient.Endpoint.Participant;
import com.mibevo.MibevoClient.NetworkInterface;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;

public class Connector {

    public enum ConnectorViewStyle { MIBEVO_CONNECTORVIEWSTYLE_Default, MIBEVO_CONNECTORVIEWSTYLE_Tiles }

    public enum ConnectorMode { MIBEVO_CONNECTORMODE_Default, MIBEVO_CONNECTORMODE_Foreground, MIBEVO_CONNECTORMODE_Background }

    public enum ConnectorFailReason { MIBEVO_CONNECTORFAILREASON_InvalidToken, MIBEVO_CONNECTORFAILREASON_InvalidResourceId, MIBEVO_CONNECTORFAILREASON_ConnectionFailed }

    public enum ConnectorDisconnectReason { MIBEVO_CONNECTORDISCONNECTREASON_Disconnected, MIBEVO_CONNECTORDISCONNECTREASON_ConnectionLost }

    public interface IConnect {
        void onSuccess();

        void onFailure(ConnectorFailReason reason);

        void onDisconnected(ConnectorDisconnectReason reason);
    }

    public interface IRegisterLogEventListener {
        void onLog(LogRecord logRecord);
    }

    public interface IRegisterParticipantEventListener {
        void onParticipantJoined(Participant participant);

        void onParticipantLeft(Participant participant);

        void onDynamicParticipantChanged(ArrayList<Participant> participants);

        void onLoudestParticipantChanged(Participant participant, boolean audioOnly);
    }

    public interface IRegisterNetworkInterfaceEventListener {
        void onNetworkInterfaceAdded(NetworkInterface networkInterface);

        void onNetworkInterfaceRemoved(NetworkInterface networkInterface);

        void onNetworkInterfaceSelected(NetworkInterface networkInterface, NetworkInterface.NetworkInterfaceTransportType transportType);

        void onNetworkInterfaceStateUpdated(NetworkInterface networkInterface, NetworkInterface.NetworkInterfaceState state);
    }

    public interface IRegisterLocalCameraEventListener {
        void onLocalCameraAdded(LocalCamera localCamera);

        void onLocalCameraRemoved(LocalCamera localCamera);

        void onLocalCameraSelected(LocalCamera localCamera);

        void onLocalCameraStateUpdated(LocalCamera localCamera, Device.DeviceState state);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IConnect connectListener;
    private IRegisterLogEventListener logListener;

    public Connector(Object viewId, ConnectorViewStyle viewStyle, int remoteParticipants, String logFileFilter,
                     String logFileName, long userData) {
    }

    public boolean connect(String host, String token, String displayName, String resourceId, final IConnect listener) {
        final ConnectorFailReason reason;
        if (host == null || host.isEmpty()) {
            reason = ConnectorFailReason.MIBEVO_CONNECTORFAILREASON_ConnectionFailed;
        } else if (token == null || token.isEmpty()) {
            reason = ConnectorFailReason.MIBEVO_CONNECTORFAILREASON_InvalidToken;
        } else if (resourceId == null || resourceId.isEmpty()) {
            reason = ConnectorFailReason.MIBEVO_CONNECTORFAILREASON_InvalidResourceId;
        } else {
            reason = null;
        }
        log("connect", reason == null ? "connected to " + resourceId + " on " + host : "connect failed: " + reason);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reason == null) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(reason);
                }
            }
        });
        if (reason != null) {
            return false;
        }
        connectListener = listener;
        return true;
    }

    public void disconnect() {
        final IConnect listener = connectListener;
        connectListener = null;
        if (listener == null) {
            return;
        }
        log("disconnect", "disconnected");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnected(ConnectorDisconnectReason.MIBEVO_CONNECTORDISCONNECTREASON_Disconnected);
            }
        });
    }

    public void disable() {
        connectListener = null;
        logListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setMode(ConnectorMode mode) {
    }

    public boolean setUDPTransport(boolean enable) {
        return true;
    }

    public boolean showViewAt(Object viewId, int x, int y, int width, int height) {
        return true;
    }

    public boolean selectLocalCamera(LocalCamera localCamera) {
        return true;
    }

    public boolean selectLocalMicrophone(LocalMicrophone localMicrophone) {
        return true;
    }

    public boolean selectLocalSpeaker(LocalSpeaker localSpeaker) {
        return true;
    }

    public boolean selectDefaultMicrophone() {
        return true;
    }

    public boolean selectDefaultSpeaker() {
        return true;
    }

    public boolean setCameraPrivacy(boolean privacy) {
        return true;
    }

    public boolean setMicrophonePrivacy(boolean privacy) {
        return true;
    }

    public boolean cycleCamera() {
        return true;
    }

    public boolean enableDebug(long port, String logFilter) {
        return true;
    }

    public void disableDebug() {
    }

    public boolean registerLocalCameraEventListener(final IRegisterLocalCameraEventListener listener) {
        final LocalCamera camera = new LocalCamera("Front Camera");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocalCameraAdded(camera);
                listener.onLocalCameraSelected(camera);
            }
        });
        return true;
    }

    public boolean registerNetworkInterfaceEventListener(final IRegisterNetworkInterfaceEventListener listener) {
        final ArrayList<NetworkInterface> interfaces = new ArrayList<NetworkInterface>();
        try {
            for (java.net.NetworkInterface ni : Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    String type = ni.getName().startsWith("wlan") ? "WiFi" : ni.getName().startsWith("eth") ? "Wired" : "Other";
                    String family = address instanceof Inet4Address ? "IPv4" : "IPv6";
                    interfaces.add(new NetworkInterface(ni.getName(), address.getHostAddress(), type, family));
                }
            }
        } catch (SocketException e) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (NetworkInterface networkInterface : interfaces) {
                    listener.onNetworkInterfaceAdded(networkInterface);
                }
            }
        });
        return true;
    }

    public boolean registerLogEventListener(IRegisterLogEventListener listener, String filter) {
        logListener = listener;
        return true;
    }

    private void log(final String functionName, final String message) {
        final IRegisterLogEventListener listener = logListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLog(new LogRecord("MibevoConnector", "info", functionName, message));
            }
        });
    }
}
