/*
 * Read-only shape of the invitation-detail answer. data holds one MasterDetailsVoBean for the
 * initiator and a list of the same type for the invited members, so one row layout can show either
 * kind. Every field has only a getter, so values arrive through reflection-based mapping rather
 * than through code.
 */
package com.dornelin.spacetime.bean.events;

import java.util.List;

/**
 * 邀请活动明细（getNewActionDetailed）：发起人一条和受邀成员
 */
public class NewActionDetailed {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private MasterDetailsVoBean masterDetailsVo;
        /**
         * The element type matches masterDetailsVo, so each invitee carries its own reward and
         * createTime.
         */
        private List<MasterDetailsVoBean> actionDetailsVos;

        public MasterDetailsVoBean getMasterDetailsVo() {
            return masterDetailsVo;
        }

        public List<MasterDetailsVoBean> getActionDetailsVos() {
            return actionDetailsVos;
        }

        public static class MasterDetailsVoBean {
            private String userId;
            private String headUrl;
            private String nickName;
            private long createTime;
            private int reward;

            public String getUserId() {
                return userId;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getReward() {
                return reward;
            }
        }
    }
}
