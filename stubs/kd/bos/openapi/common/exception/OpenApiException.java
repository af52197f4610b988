// Stand-in for the platform's OpenAPI exception.
package kd.bos.openapi.common.exception;

import kd.bos.openapi.common.constant.ApiErrorCode;

public class OpenApiException extends RuntimeException {
    public OpenApiException(Throwable cause, ApiErrorCode code, String message) {
        super(code + ": " + message, cause);
    }
}
