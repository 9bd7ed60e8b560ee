package sts.game.iap.googleplay.util;

/**
 * The outcome of an in-app billing call: a billing response code (0 is success) or one of
 * IabHelper's own negative codes, with a message.
 */
public class IabResult
{
    private final int m_response;
    private final String m_message;

    public IabResult(int response, String message)
    {
        m_response = response;
        m_message = message;
    }

    public int getResponse()
    {
        return m_response;
    }

    public String getMessage()
    {
        return m_message;
    }

    public boolean isSuccess()
    {
        return m_response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
