// Stand-in for the Play store's billing helper: the outcome of one billing call; response 0 is success.
package com.fp.Billing.util;

public class IabResult
{
    int response;
    String message;

    /**
     * The message is kept as given; the real class appends a description of the response.
     */
    public IabResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess()
    {
        return response == 0;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public String toString()
    {
        return message + " (response " + response + ")";
    }
}
