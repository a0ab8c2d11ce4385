package cn.m4399.operate;

import cn.m4399.operate.support.network.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The recharge config from the pay server: the pay channels in their order, the support telephone
 * (commas separate the forwarding number) and the game's union id.
 */
public class PayConfig implements JsonParser {
    public String telephone;
    public String union;
    private final List<PayChannel> channels = new ArrayList<>();

    @Override
    public boolean isSuccess(int httpCode, JSONObject response) {
        JsonChecker checker = new JsonChecker();
        checker.expect(200, "code");
        checker.setDataKey("result");
        return checker.check(response);
    }

    @Override
    public void parse(JSONObject response) {
        JSONObject result = response.optJSONObject("result");
        telephone = result.optString("telephone");
        union = result.optString("union");
        JSONArray array = result.optJSONArray("channels");
        for (int i = 0; array != null && i < array.length(); i++) {
            channels.add(new PayChannel(array.optJSONObject(i)));
        }
    }

    public List<PayChannel> getChannels() {
        return channels;
    }

    public PayChannel getChannel(String channelId) {
        for (PayChannel channel : channels) {
            if (channel.channelId.equals(channelId)) {
                return channel;
            }
        }
        return null;
    }
}
