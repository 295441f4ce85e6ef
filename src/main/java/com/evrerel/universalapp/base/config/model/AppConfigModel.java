/*
 * Holds five raw JSON strings that fastjson fills from the start_life, start_gateway,
 * start_common, start_hardware and start_jssdk keys, then turns them into typed models.
 * Deserialize the outer object first and call parseAllModels afterwards; until then the five typed
 * model fields stay null.
 */
package com.evrerel.universalapp.base.config.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AppConfigModel implements Serializable {

    private LifeModel appConfigLifeModel;
    private GatewayModel appConfigGateWayModel;
    private CommonModel appConfigCommonModel;
    private HardwareModel appConfigHardwareModel;
    private JssdkModel appConfigJssdkModel;

    @JSONField(name = "start_life")
    private String lifeModelJson;
    @JSONField(name = "start_gateway")
    private String gatewayModelJson;
    @JSONField(name = "start_common")
    private String commonModelJson;
    @JSONField(name = "start_hardware")
    private String hardwareModelJson;
    @JSONField(name = "start_jssdk")
    private String jssdkModelJson;

    public String getLifeModelJson() {
        return lifeModelJson;
    }

    public String getGatewayModelJson() {
        return gatewayModelJson;
    }

    public String getCommonModelJson() {
        return commonModelJson;
    }

    public String getHardwareModelJson() {
        return hardwareModelJson;
    }

    public String getJssdkModelJson() {
        return jssdkModelJson;
    }

    /**
     * Parses each non-empty string into its model. A null or empty string leaves that model field
     * as it was, so a missing key yields a null model. Malformed JSON makes fastjson throw, which
     * escapes this method and skips the parses that follow.
     */
    public void parseAllModels() {
        if (!isEmpty(lifeModelJson)) {
            appConfigLifeModel = JSON.parseObject(lifeModelJson, LifeModel.class);
        }

        if (!isEmpty(gatewayModelJson)) {
            appConfigGateWayModel = JSON.parseObject(gatewayModelJson, GatewayModel.class);
        }

        if (!isEmpty(commonModelJson)) {
            appConfigCommonModel = JSON.parseObject(commonModelJson, CommonModel.class);
        }

        if (!isEmpty(hardwareModelJson)) {
            appConfigHardwareModel = JSON.parseObject(hardwareModelJson, HardwareModel.class);
        }

        if (!isEmpty(jssdkModelJson)) {
            appConfigJssdkModel = JSON.parseObject(jssdkModelJson, JssdkModel.class);
        }
    }

    /**
     * True for null or zero length; whitespace-only text counts as non-empty and is handed to the
     * parser.
     */
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
