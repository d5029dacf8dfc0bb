// Stand-in for aws-android-sdk-iot (not served): attach a policy to a target (an identity id).
package com.amazonaws.services.iot.model;

import com.amazonaws.AmazonWebServiceRequest;

/**
 * Lacks the SDK class's withPolicyName and withTarget chaining setters.
 */
public class AttachPolicyRequest extends AmazonWebServiceRequest {
    private String policyName;
    private String target;

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
