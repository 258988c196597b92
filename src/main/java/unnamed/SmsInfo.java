/*
 * Immutable pair of an SMS body and the code taken from it; both are set in the constructor and
 * only read afterwards.
 */
package unnamed;

/**
 * 收到的一条短信：正文与其中的验证码
 */
public class SmsInfo {

    private final String content;
    private final String code;

    public SmsInfo(String content, String code) {
        this.content = content;
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }
}
