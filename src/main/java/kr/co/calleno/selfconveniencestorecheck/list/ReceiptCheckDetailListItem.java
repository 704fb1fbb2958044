/*
 * Holds one receipt line as four strings that ReceiptCheckDetailListAdapter shows unchanged.
 */
package kr.co.calleno.selfconveniencestorecheck.list;

public class ReceiptCheckDetailListItem {

    public String goodsName;                /** 상품명 */
    public String unitPrice;                /** 단가 */
    public String salesNumber;              /** 판매수 */
    public String salesPrice;               /** 판매금액 */
}
