/*
 * Holds the signed-up parent's id, email, user name, name, token and email status, and travels
 * between Android components as a Parcelable. Values arrive through setters or reflection, and
 * writeToParcel and the Parcel constructor copy the same six strings.
 */
package com.norriro.rest.service.responce;

import android.os.Parcel;
import android.os.Parcelable;

public class SignUpResponce extends BaseResponce implements Parcelable {

    private String parentId;
    private String email;
    private String userName;
    private String token;
    private String emailStatus;
    private String name;

    public String getEmail() {
        return email;
    }

    public String getEmailStatus() {
        return emailStatus;
    }

    public String getName() {
        return name;
    }

    public String getParent_id() {
        return parentId;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailStatus(String emailStatus) {
        this.emailStatus = emailStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_id(String parentId) {
        this.parentId = parentId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String userName) {
        this.userName = userName;
    }

    public static final Parcelable.Creator<SignUpResponce> CREATOR = new Parcelable.Creator<SignUpResponce>() {
        @Override
        public SignUpResponce createFromParcel(Parcel in) {
            return new SignUpResponce(in);
        }

        @Override
        public SignUpResponce[] newArray(int size) {
            return new SignUpResponce[size];
        }
    };



    /**
     * The order is parentId, email, userName, name, token, emailStatus, and the constructor reads
     * that exact sequence; reordering writes without the reads would, for example, put the token
     * into name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(parentId);
        dest.writeString(email);
        dest.writeString(userName);
        dest.writeString(name);
        dest.writeString(token);
        dest.writeString(emailStatus);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only declared constructor, and it is protected, so code outside this package and its
     * subclasses gets instances through CREATOR or reflection.
     */
    protected SignUpResponce(Parcel in) {
        this.parentId = in.readString();
        this.email = in.readString();
        this.userName = in.readString();
        this.name = in.readString();
        this.token = in.readString();
        this.emailStatus = in.readString();
    }
}
