package com.raltevo.storage.longstorage.model.response;

import com.raltevo.storage.longstorage.model.BaseModel;

/**
 * The logged-in account (user_info) and the keys it signs token requests with (client_info).
 */
public class UserResponse extends BaseModel {
    /**
     * SPUtil.setUser stores this Java-serialized. Changing fields can make a stored user
     * unreadable, and then getUser gives null, so the app sees the user as logged out.
     */
    private UserInfo user_info;
    private ClientInfo client_info;

    public UserInfo getUser_info() {
        return user_info;
    }

    public ClientInfo getClient_info() {
        return client_info;
    }

    /**
     * type 1 looks for warehouses (找仓库), type 2 publishes them (仓库方).
     */
    public static class UserInfo extends BaseModel {
        private String id;
        private String phone;
        /**
         * Only 1 and 2 are described; any other value fits neither role.
         */
        private int type;
        private String nickname;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public int getType() {
            return type;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * appid is sent with token requests; secret only goes into the sign.
     */
    public static class ClientInfo extends BaseModel {
        private String appid;
        /**
         * Used only to build the sign, never sent as a parameter itself.
         */
        private String secret;

        public String getAppid() {
            return appid;
        }

        public String getSecret() {
            return secret;
        }
    }
}
