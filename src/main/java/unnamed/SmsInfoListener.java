/*
 * SMS service callback that fills in the verification code automatically. When an incoming message
 * starts with any of the page's keywords, it saves the code and posts a UI-thread update of the
 * input field.
 */
package unnamed;

class SmsInfoListener extends SmsServiceCallback {
    @Override
    public void retSmsInfo(SmsInfo smsInfo) {
        String smsContent = smsInfo.getContent();
        for (String keyword : outer.smsKeywords)
        {
            // 如果短信正文以该关键字开头
            if (smsContent.startsWith(keyword))
            {
                // 把短信验证码保存起来
                outer.smsCode = smsInfo.getCode();
                
                // 通过该句更新输入的短信验证码
                outer.activity.runOnUiThread(new SmsCodeTextUpdater(this));
                // Stops at the first matching keyword, so the code is stored and posted once per
                // message.
                break;
            }
        }
    }

    @Override
    public void retSmsSendStatus(int code) {
    }
    
    SmsInfoListener(InputBankCardInfoPage outer) {
        super();
        this.outer = outer;
    }
    
    final InputBankCardInfoPage outer;
}
