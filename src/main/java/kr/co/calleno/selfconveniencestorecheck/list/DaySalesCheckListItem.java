package kr.co.calleno.selfconveniencestorecheck.list;

/**
 * Daily sales row. Amounts are kept as display strings, not numbers, so no arithmetic is done on
 * them here.
 */
public class DaySalesCheckListItem {

    public String salesDate;                /** 판매일자 */
    
    public String totalSales;               /** 총 매출 */
    public String cardSales;                /** 카드 매출 */
    public String cashSales;                /** 현금 매출 */
    public String etcSales;                 /** 기타 매출 */
}
