// SKELETON
package com.fenvotec.sammi_touch_tectoy.directPin.model;

public class TransactionRequest {}
