/*
 * Mutable holder for one fee-ledger row: voucher number, due date, fee amount, recovery date,
 * recovered amount and payment status, with a getter and setter per field.
 */
package evrodor.com.biss;

public class ItemObjectLedger
{
    private String VoucherNo;
    private String DueDate;
    private String FeeAmount;
    private String RecoveryDate;
    private String RecoveredAmount;
    private String PaymentStatus;

    /**
     * All six values are strings and are stored without parsing. No arithmetic or date comparison
     * happens here, so any formatting is left to whatever reads them.
     */
    public ItemObjectLedger(String mVoucherNo, String mDueDate, String mFeeAmount, String mRecoveryDate, String mRecoveredAmount, String mPaymentStatus)
    {
        VoucherNo = mVoucherNo;
        DueDate = mDueDate;
        FeeAmount = mFeeAmount;
        RecoveryDate = mRecoveryDate;
        RecoveredAmount = mRecoveredAmount;
        PaymentStatus = mPaymentStatus;
    }

    public String getVoucherNo()
    {
        return VoucherNo;
    }

    public void setVoucherNo(String voucherNo)
    {
        VoucherNo = voucherNo;
    }

    public String getDueDate()
    {
        return DueDate;
    }

    public void setDueDate(String dueDate)
    {
        DueDate = dueDate;
    }

    public String getFeeAmount()
    {
        return FeeAmount;
    }

    public void setFeeAmount(String feeAmount)
    {
        FeeAmount = feeAmount;
    }

    public String getRecoveryDate()
    {
        return RecoveryDate;
    }

    public void setRecoveryDate(String recoveryDate)
    {
        RecoveryDate = recoveryDate;
    }

    public String getRecoveredAmount()
    {
        return RecoveredAmount;
    }

    public void setRecoveredAmount(String recoveredAmount)
    {
        RecoveredAmount = recoveredAmount;
    }

    public String getPaymentStatus()
    {
        return PaymentStatus;
    }

    public void setPaymentStatus(String paymentStatus)
    {
        PaymentStatus = paymentStatus;
    }
}
