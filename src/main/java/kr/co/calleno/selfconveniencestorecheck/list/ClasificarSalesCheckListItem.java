package kr.co.calleno.selfconveniencestorecheck.list;

/**
 * Holds one classification's sales row as four strings that ClasificarSalesCheckListAdapter copies
 * unchanged into its text views.
 */
public class ClasificarSalesCheckListItem {

    public String ClasificarCode;                /** 분류코드 */
    public String ClasificarName;                /** 분류명 */
    
    public String ClasificarCount;               /** 판매수 */
    public String ClasificarSales;               /** 판매금액 */
}
