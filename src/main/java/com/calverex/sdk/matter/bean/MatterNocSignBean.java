package com.calverex.sdk.matter.bean;

import java.io.Serializable;

/**
 * The signature the cloud gives for uploading a device's operational certificate (NOC).
 */
public class MatterNocSignBean implements Serializable {
}
