/*
 * Runnable posted to the UI thread that copies the stored SMS code into the bank card page's code
 * input field.
 */
package unnamed;

class SmsCodeTextUpdater implements Runnable {
    @Override
    public void run()
    {
        // 更新输入框中的短信验证码
        outer.outer.smsCodeText.setText(outer.outer.smsCode);
    }
    
    SmsCodeTextUpdater(SmsInfoListener outer) {
        this.outer = outer;
    }
    
    final SmsInfoListener outer;
}
