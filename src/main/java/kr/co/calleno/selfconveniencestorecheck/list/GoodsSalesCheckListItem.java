/*
 * Holds one product's sales row as five strings that GoodsSalesCheckListAdapter puts into its text
 * views unchanged.
 */
package kr.co.calleno.selfconveniencestorecheck.list;

public class GoodsSalesCheckListItem {

    public String barCode;                  /** 바코드 */
    public String goodsName;                /** 상품명 */
    public String unitPrice;                /** 단가 */
    public String salesNumber;              /** 판매수 */
    public String salesPrice;               /** 판매금액 */
}
