/*
 * Holds one receipt as six strings; ReceiptCheckListAdapter displays four of them and never shows
 * posID or statementNumber.
 */
package kr.co.calleno.selfconveniencestorecheck.list;

public class ReceiptCheckListItem {

    public String posID;                /** POS ID */
    public String statementNumber;      /** 전표번호 */
    public String salesDate;            /** 판매일자 */
    public String approvalTime;         /** 승인시간 */
    public String paymentPrice;         /** 결제금액 */
    public String paymentMethod;        /** 결제수단 */
}
