package com.pelbezo.wz_client.model;

/**
 * 类简述：用户类
 */

public class User {
}
