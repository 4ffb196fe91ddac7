package com.pelbezo.wz_client.model;

/**
 * 进行中的一元夺宝，字段与 Announced 相同
 */
public class Processing extends Announced {
}
