/*
 * Sign-in response that adds account fields and a nested SignInResult to BaseResponce and can be
 * passed between Android components as a Parcel. None of its fields carry annotations, so Gson
 * matches JSON keys to the field names exactly. writeToParcel and the protected constructor,
 * reached through CREATOR, handle the eight fields in one fixed order, recordCount through token,
 * and any new field must be added at the same place in both.
 */
package com.norriro.rest.service.responce.SignIn;

import android.os.Parcel;
import android.os.Parcelable;

import com.norriro.rest.service.responce.BaseResponce;

public class SignInResponce extends BaseResponce implements Parcelable {

    private String recordCount;
    private SignInResult result;
    private String email;
    private String mobile;
    /**
     * errorCode starts at -1 and invalidAttempt at 0; the Parcel constructor overwrites both with
     * the values it reads.
     */
    private int errorCode = -1;
    private int invalidAttempt = 0;
    private String parentId;
    private String token;

    protected SignInResponce(Parcel in) {
        recordCount = in.readString();
        // The nested result is read with SignInResult's class loader so its CREATOR can be found;
        // writeParcelable also records the class name, so a null result comes back as null.
        result = in.readParcelable(SignInResult.class.getClassLoader());
        email = in.readString();
        mobile = in.readString();
        errorCode = in.readInt();
        invalidAttempt = in.readInt();
        parentId = in.readString();
        token = in.readString();
    }

    public static final Creator<SignInResponce> CREATOR = new Creator<SignInResponce>() {
        @Override
        public SignInResponce createFromParcel(Parcel in) {
            return new SignInResponce(in);
        }

        @Override
        public SignInResponce[] newArray(int size) {
            return new SignInResponce[size];
        }
    };

    public String getRecordcount() {
        return recordCount;
    }

    public void setRecordcount(String recordcount) {
        this.recordCount = recordcount;
    }

    public SignInResult getResult() {
        return result;
    }

    public void setResult(SignInResult result) {
        this.result = result;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getInvalidAttempt() {
        return invalidAttempt;
    }

    public void setInvalidAttempt(int invalidAttempt) {
        this.invalidAttempt = invalidAttempt;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordCount);
        // flags is passed through so the nested object is written under the same conditions as
        // this one.
        dest.writeParcelable(result, flags);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeInt(errorCode);
        dest.writeInt(invalidAttempt);
        dest.writeString(parentId);
        dest.writeString(token);
    }
}
