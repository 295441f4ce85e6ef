/*
 * Stand-in for an unbound Andlink device on the local network: a CoAP server (Californium) on
 * 127.0.0.1 that answers the app's device search (qlink/searchdevice) with its device type, takes
 * the network settings the app sends it (qlink/netinfo) and tells the version of its command set.
 * Tests and runs start it on the address that the setting andlink_search_address names.
 * Told where the phone's CoAP server is (reportTo), it then joins the network it was given,
 * registers at the cloud gateway it was given (CGW: gwAddress, user_key) under that user's key, so
 * that it shows in the user's cloud device list, and reports its registration (qlink/regist:
 * deviceId, deviceType, respCode 1) there, as a device does once on the home Wi-Fi; a silent
 * device takes the settings and never reports. It also takes the gateway-mode ack (qlink/ack: it stands for the
 * home gateway too, which then lets the device in) and the search acknowledgement (qlink/searchack).
 * Told which home gateway it plays (homeGateway), it answers the app's registration there
 * (basic/regist: the gateway's id) and tells the gateway's Wi-Fi (qlink/wlantest); a device given no
 * cloud gateway of its own is then let in by that gateway, which puts it on its owner's account.
 */
package standin.andlink;

import com.alibaba.fastjson.JSONObject;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.server.resources.CoapExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AndlinkDevice {

    private static final Map<Integer, AndlinkDevice> RUNNING = new ConcurrentHashMap<>();
    /** How long the device takes to join the network it was given before it reports. */
    private static final long JOIN_MILLIS = 2000;

    private final CoapServer server;
    private final int port;
    private volatile int deviceType;
    /** The last network settings the app sent (qlink/netinfo), or null. */
    private volatile JSONObject netInfo;
    /** host:port of the phone's CoAP server that the device reports to, or null. */
    private volatile String phoneServer;
    private volatile boolean silent;
    /** The home gateway played at the same address: its id on its owner's account, the cloud's base URL, its Wi-Fi. */
    private volatile String gatewayId;
    private volatile String cloud;
    private volatile String gatewaySsid;
    private volatile String gatewayPassword;

    private AndlinkDevice(String host, int port, int deviceType) {
        this.port = port;
        this.deviceType = deviceType;
        server = new CoapServer();
        server.addEndpoint(new CoapEndpoint(new InetSocketAddress(host, port)));
        CoapResource qlink = new CoapResource("qlink");
        qlink.add(new CoapResource("searchdevice") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                JSONObject request = parse(exchange.getRequestText());
                if (request == null || !"ANDLINK-APP".equals(request.getString("searchKey"))) {
                    exchange.respond(CoAP.ResponseCode.BAD_REQUEST);
                    return;
                }
                JSONObject ack = new JSONObject(true);
                ack.put("searchAck", "ANDLINK-DEVICE");
                ack.put("andlinkVersion", "V3");
                ack.put("deviceType", String.valueOf(AndlinkDevice.this.deviceType));
                exchange.respond(CoAP.ResponseCode.CONTENT, ack.toJSONString(), 50);
            }
        });
        qlink.add(new CoapResource("netinfo") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                JSONObject request = parse(exchange.getRequestText());
                // a Wi-Fi device takes a network to join; a cable device only the cloud gateway (CGW)
                boolean ok = request != null && (request.getString("SSID") != null || request.getJSONObject("CGW") != null);
                if (ok) {
                    netInfo = request;
                }
                JSONObject reply = new JSONObject();
                reply.put("respCode", ok ? 1 : 0);
                exchange.respond(CoAP.ResponseCode.CONTENT, reply.toJSONString(), 50);
                final String target = phoneServer;
                if (ok && !silent && target != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            register(target);
                        }
                    }).start();
                }
            }
        });
        qlink.add(new CoapResource("ack") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                exchange.respond(CoAP.ResponseCode.CONTENT, "{\"respCode\":1}", 50);
                // gateway mode: the gateway lets the waiting device in, which then reports
                final String target = phoneServer;
                if (!silent && target != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            register(target);
                        }
                    }).start();
                }
            }
        });
        qlink.add(new CoapResource("searchack") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                exchange.respond(CoAP.ResponseCode.CONTENT, "{\"respCode\":1}", 50);
            }
        });
        qlink.add(new CoapResource("wlantest") {
            @Override
            public void handleGET(CoapExchange exchange) {
                // the gateway's current Wi-Fi (the network a device in hotspot mode is given)
                if (gatewaySsid == null) {
                    exchange.respond(CoAP.ResponseCode.NOT_FOUND);
                    return;
                }
                JSONObject wifi = new JSONObject(true);
                wifi.put("SSID", gatewaySsid);
                wifi.put("password", gatewayPassword);
                wifi.put("encrypt", "WPA2");
                exchange.respond(CoAP.ResponseCode.CONTENT, wifi.toJSONString(), 50);
            }

            @Override
            public void handlePOST(CoapExchange exchange) {
                exchange.respond(CoAP.ResponseCode.CONTENT, "{\"respCode\":1}", 50);
            }
        });
        server.add(qlink);
        CoapResource basic = new CoapResource("basic");
        basic.add(new CoapResource("regist") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                // the app registers with the home gateway and learns its id
                JSONObject request = parse(exchange.getRequestText());
                JSONObject reply = new JSONObject(true);
                boolean ok = gatewayId != null && request != null && request.getString("userId") != null;
                reply.put("result", ok ? 1 : 0);
                if (ok) {
                    reply.put("gwId", gatewayId);
                }
                exchange.respond(CoAP.ResponseCode.CONTENT, reply.toJSONString(), 50);
            }
        });
        server.add(basic);
        CoapResource device = new CoapResource("device");
        CoapResource command = new CoapResource("command");
        command.add(new CoapResource("data") {
            @Override
            public void handleGET(CoapExchange exchange) {
                exchange.respond(CoAP.ResponseCode.CONTENT, "{\"version\":\"2.1\"}", 50);
            }
        });
        device.add(command);
        server.add(device);
    }

    private static JSONObject parse(String text) {
        try {
            return JSONObject.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Starts the device once per port at address ("host:port", as the setting holds it) and
     * returns the running one; a running device takes the given type.
     */
    public static synchronized AndlinkDevice start(String address, int deviceType) {
        String host = address.contains(":") ? address.substring(0, address.lastIndexOf(':')) : address;
        int port = address.contains(":") ? Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)) : 5683;
        AndlinkDevice device = RUNNING.get(port);
        if (device == null) {
            device = new AndlinkDevice(host, port, deviceType);
            device.server.start();
            RUNNING.put(port, device);
        }
        device.deviceType = deviceType;
        return device;
    }

    public int port() {
        return port;
    }

    public JSONObject netInfo() {
        return netInfo;
    }

    /** The device reports its registration to the phone's CoAP server at host:port; a new job starts with no settings. */
    public AndlinkDevice reportTo(String phoneServer) {
        this.phoneServer = phoneServer;
        this.silent = false;
        this.netInfo = null;
        return this;
    }

    /** Takes the network settings but never reports back. */
    public AndlinkDevice silent() {
        this.silent = true;
        return this;
    }

    /** The home gateway this stand-in also plays: its id, the cloud (base URL) it reports to, its Wi-Fi. */
    public AndlinkDevice homeGateway(String id, String cloudBaseUrl, String ssid, String password) {
        this.gatewayId = id;
        this.cloud = cloudBaseUrl;
        this.gatewaySsid = ssid;
        this.gatewayPassword = password;
        return this;
    }

    public String deviceId() {
        return "CMCC-" + deviceType + "-" + String.format("%012X", port);
    }

    private void register(String target) {
        android.os.SystemClock.sleep(JOIN_MILLIS); // joins the network it was given first (on the app's clock)
        String query = "?deviceId=" + deviceId() + "&deviceType=" + deviceType;
        JSONObject cgw = netInfo == null ? null : netInfo.getJSONObject("CGW");
        if (cgw != null && cgw.getString("gwAddress") != null && cgw.getString("user_key") != null) {
            registerAtCloud("http://" + cgw.getString("gwAddress") + "/espapi/cloud/json/devices" + query, cgw.getString("user_key"));
        } else if (cgw == null && gatewayId != null) {
            // no cloud gateway of its own: the home gateway lets it in, onto the gateway owner's account
            registerAtCloud(cloud + "espapi/m2m/rest/gateways/" + gatewayId + "/devices" + query, null);
        }
        JSONObject regist = new JSONObject();
        regist.put("deviceId", deviceId());
        regist.put("deviceType", String.valueOf(deviceType));
        regist.put("respCode", 1);
        regist.put("respCont", "success");
        new CoapClient("coap://" + target + "/qlink/regist").setTimeout(5000L).post(regist.toJSONString(), 50);
    }

    /** The device's registration in the cloud, on the key of the user who set it up (or through its home gateway). */
    private void registerAtCloud(String address, String userKey) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
            c.setRequestMethod("POST");
            if (userKey != null) {
                c.setRequestProperty("API_KEY", userKey);
            }
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write("{\"properties\":[]}".getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // no cloud reachable: the device stays registered on the LAN only
        }
    }
}
