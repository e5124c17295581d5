package com.galmeto.base.bean;

/** What danmu and transfers cost and how many free ones are left. */
public class UsepropConfigModel {
}
