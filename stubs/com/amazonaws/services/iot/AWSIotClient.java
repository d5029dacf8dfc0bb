// Stand-in for aws-android-sdk-iot (not served): the IoT control-plane client, attachPolicy only.
// It sends PUT /target-policies/{policyName} with {"target": ...} to the "iot" endpoint of its
// region (the regions override file of the stand-in cloud points it there), signed with the
// provider's credentials.
package com.amazonaws.services.iot;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.DefaultRequest;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.services.iot.model.AttachPolicyRequest;
import com.amazonaws.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class AWSIotClient extends AmazonWebServiceClient {
    private final AWSCredentialsProvider credentialsProvider;

    public AWSIotClient(AWSCredentialsProvider credentialsProvider) {
        super(new ClientConfiguration());
        this.credentialsProvider = credentialsProvider;
        setServiceNameIntern("iot");
        endpointPrefix = "iot";
        setEndpoint("iot.us-east-1.amazonaws.com");
    }

    public void attachPolicy(AttachPolicyRequest attachPolicyRequest) {
        try {
            byte[] body = new JSONObject().put("target", attachPolicyRequest.getTarget())
                    .toString().getBytes(StringUtils.UTF8);
            String path = "/target-policies/" + URLEncoder.encode(attachPolicyRequest.getPolicyName(), "UTF-8");
            DefaultRequest<AttachPolicyRequest> request = new DefaultRequest<>(attachPolicyRequest, "AWSIot");
            request.setHttpMethod(HttpMethodName.PUT);
            request.setEndpoint(endpoint);
            request.setResourcePath(path);
            request.addHeader("Content-Type", "application/x-amz-json-1.0");
            request.setContent(new ByteArrayInputStream(body));
            AWS4Signer signer = new AWS4Signer();
            signer.setServiceName("execute-api");
            signer.sign(request, credentialsProvider.getCredentials());

            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + path).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // A non-2xx answer becomes a plain AmazonServiceException holding the raw body and
            // status, after a single attempt; the SDK client instead retries as its
            // ClientConfiguration allows and throws typed exceptions such as
            // ResourceNotFoundException, with the error code parsed from the body.
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                AmazonServiceException e = new AmazonServiceException(readAll(connection.getErrorStream()));
                e.setStatusCode(status);
                e.setServiceName("AWSIot");
                throw e;
            }
        } catch (IOException | JSONException e) {
            throw new AmazonClientException("Unable to attach policy: " + e.getMessage(), e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) return "";
        return new String(in.readAllBytes(), StringUtils.UTF8);
    }
}
