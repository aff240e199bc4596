/*
 * Maps the reply to a child-detail update: status code, message, device token, and a push
 * notification summary with per-result errors. PushNotificationStatus and its Results are inner
 * classes filled only from JSON, with getters and toString but no setters. ChildData mirrors a
 * child's settings, with every value kept as a string. Each toString prints the fields mapped by
 * @SerializedName.
 */
package com.norriro.rest.service.responce;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to a child-detail update. Only error has a setter; every other field is set only from its
 * @SerializedName key.
 */
public class UpdateChildDetailResponse  {

   /**
    * Unlike the fields below, this field has no @SerializedName key and is package-private. setError is the
    * only way the class itself assigns it.
    */
   Error error;

    @SerializedName("message")
    private String message;

    /**
     * Exposed through getDevice_token, not through a getter named after the field.
     */
    @SerializedName("deviceToken")
    private String deviceToken;

    /**
     * A primitive int, so a reply without "statusCode" leaves 0 rather than null.
     */
    @SerializedName("statusCode")
    private int statusCode;

    /**
     * Nested object from the key "pushNotificationStatus"; null when the reply has no such key.
     */
    @SerializedName("pushNotificationStatus")
    private PushNotificationStatus pushNotificationStatus;

    public String getDevice_token() {
        return deviceToken;
    }

    public Error getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public PushNotificationStatus getPushNotificationStatus() {
        return pushNotificationStatus;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public class PushNotificationStatus {

        /**
         * Held as a long, so ids past the int range still parse.
         */
        @SerializedName("multicast_id")
        private long multicast_id;
        /**
         * success, failure and canonical_ids parse as ints, and a missing key leaves 0.
         */
        @SerializedName("success")
        private int success;
        @SerializedName("failure")
        private int failure;
        @SerializedName("canonical_ids")
        private int canonical_ids;
        /**
         * The key is "Error" with a capital E, distinct from the lowercase "error" inside each
         * Results entry.
         */
        @SerializedName("Error")
        private String Error;
        @SerializedName("results")
        private List<Results> results;

        public int getCanonical_ids() {
            return canonical_ids;
        }

        public String getError() {
            return Error;
        }

        public int getFailure() {
            return failure;
        }

        public long getMulticast_id() {
            return multicast_id;
        }

        public List<Results> getResults() {
            return results;
        }

        public int getSuccess() {
            return success;
        }

        /**
         * results prints through Results.toString, so each entry shows as Results{error='...'}.
         */
        @Override
        public String toString() {
            return "PushNotificationStatus{" +
                    "multicast_id=" + multicast_id +
                    ", success=" + success +
                    ", failure=" + failure +
                    ", canonical_ids=" + canonical_ids +
                    ", Error='" + Error + '\'' +
                    ", results=" + results +
                    '}';
        }

        /**
         * Holds only the error text from the key "error" and has no setter.
         */
        public class Results {
            @SerializedName("error")
            private String error;

            public String getError() {
                return error;
            }

            @Override
            public String toString() {
                return "Results{" +
                        "error='" + error + '\'' +
                        '}';
            }
        }

    }

    /**
     * Child settings with every value stored as a string, including counts such as
     * questionsPerHour and rightAnsForBonus, which ChildAddedInfoResult keeps as ints, so callers
     * must parse them.
     */
    public class ChildData {
        @SerializedName("childId")
        private String childId;
        @SerializedName("childName")
        private String childName;
        /**
         * Filled from the key "grade" and read by getgrade; no grade id is carried here.
         */
        @SerializedName("grade")
        private String grade;


        @SerializedName("questionnaireLevel")
        private String questionnaireLevel;

        @SerializedName("timeoutDuration")
        private String timeoutDuration;

        @SerializedName("bonusTime")
        private String bonusTime;


        /**
         * The key "rightAnsForBonus" is read by getRightAnsForBonusTime, whose name differs from
         * the field.
         */
        @SerializedName("rightAnsForBonus")
        private String rightAnsForBonus;
        @SerializedName("questionsPerHour")
        private String questionsPerHour;

        public String getChild_id() {
            return childId;
        }

        public String getChild_name() {
            return childName;
        }

        public String getQuestionnaire_level() {
            return questionnaireLevel;
        }

        public String getQuestionsPerHour() {
            return questionsPerHour;
        }

        public String getRightAnsForBonusTime() {
            return rightAnsForBonus;
        }

        public String getbonusTime() {
            return bonusTime;
        }

        public String getgrade() {
            return grade;
        }

        public String gettimeoutDuration() {
            return timeoutDuration;
        }

        @Override
        public String toString() {
            return "ChildData{" +
                    "childId='" + childId + '\'' +
                    ", childName='" + childName + '\'' +
                    ", grade='" + grade + '\'' +
                    ", questionnaireLevel='" + questionnaireLevel + '\'' +
                    ", timeoutDuration='" + timeoutDuration + '\'' +
                    ", bonusTime='" + bonusTime + '\'' +
                    ", rightAnsForBonus='" + rightAnsForBonus + '\'' +
                    ", questionsPerHour='" + questionsPerHour + '\'' +
                    '}';
        }
    }
    /**
     * Omits error, so a reply whose only content is an error prints with its other fields null or
     * zero.
     */
    @Override
    public String toString() {
        return "UpdateChildDetailResponse{" +
                "statusCode=" + statusCode +
                ", message='" + message + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                ", pushNotificationStatus=" + pushNotificationStatus +
                '}';
    }
}
