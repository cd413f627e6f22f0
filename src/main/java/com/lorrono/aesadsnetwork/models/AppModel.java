package com.lorrono.aesadsnetwork.models;

public class AppModel {
    public int priority;
    public String app_name;
    public String package_name;
    public String image_url;
}
