/*
 * Stand-in for an Andlink 3 device (the hardware the SDK provisions). It answers CoAP on an address of
 * this machine (127.0.0.1) with Californium 2.0.0-M12: qlink/netinfo (stores the home Wi-Fi and answers
 * respCode 1), qlink/searchdevice (searchAck ANDLINK-DEVICE with its type), qlink/searchack and
 * qlink/ack. After a netinfo with an SSID it "joins" the network and reports qlink/regist
 * (deviceId, deviceType, respCode 1) to the phone's CoAP server, unless it was made silent.
 */
package standin.andlink;

import com.alibaba.fastjson.JSONObject;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.server.resources.CoapExchange;

import java.net.InetSocketAddress;

public class AndlinkDevice {

    private final String deviceType;
    private final String deviceId;
    private final String phoneServer;
    private final CoapServer server = new CoapServer();
    private volatile boolean silent;
    private volatile String ssid;
    private volatile String password;

    /**
     * @param address     where the device answers (an address of this machine)
     * @param phoneServer host:port of the phone's CoAP server that the device reports to
     */
    public AndlinkDevice(InetSocketAddress address, String deviceType, String mac, String phoneServer) {
        this.deviceType = deviceType;
        this.deviceId = "CMCC-" + deviceType + "-" + mac;
        this.phoneServer = phoneServer;
        server.addEndpoint(new CoapEndpoint.CoapEndpointBuilder().setInetSocketAddress(address).build());
        CoapResource qlink = new CoapResource("qlink");
        qlink.add(new CoapResource("netinfo") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                JSONObject info = JSONObject.parseObject(exchange.getRequestText());
                ssid = info.getString("SSID");
                password = info.getString("password");
                exchange.respond("{\"respCode\":1}");
                if (ssid != null && !silent) {
                    new Thread(AndlinkDevice.this::register).start();
                }
            }
        });
        qlink.add(new CoapResource("searchdevice") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                JSONObject ack = new JSONObject();
                ack.put("searchAck", "ANDLINK-DEVICE");
                ack.put("deviceType", deviceType);
                exchange.respond(ack.toJSONString());
            }
        });
        qlink.add(new CoapResource("searchack") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                exchange.respond("{\"respCode\":1}");
            }
        });
        qlink.add(new CoapResource("ack") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                exchange.respond("{\"respCode\":1}");
            }
        });
        server.add(qlink);
    }

    /** A device that takes the network info but never reports back. */
    public AndlinkDevice silent() {
        silent = true;
        return this;
    }

    public AndlinkDevice start() {
        server.start();
        return this;
    }

    public void stop() {
        server.destroy();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    private void register() {
        JSONObject regist = new JSONObject();
        regist.put("deviceId", deviceId);
        regist.put("deviceType", deviceType);
        regist.put("respCode", 1);
        regist.put("respCont", "success");
        new CoapClient("coap://" + phoneServer + "/qlink/regist").setTimeout(5000L).post(regist.toJSONString(), 50);
    }
}
