/*
 * Holds the request and response keywords used in the text protocol with the store server, plus
 * helpers to split replies and format amounts. A reply is split on "|" into keyword and body with
 * getTitle, and the body is split on ";" into fields with getObject; getList splits on ":;". Each
 * request keyword has a response keyword with the same text, so a reply can be matched against
 * either.
 */
package kr.co.calleno.selfconveniencestorecheck;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constant {
    public static final String REQUEST_LOGIN = "로그인요청";

    public static final String RESPONSE_OK = "OK";
    public static final String RESPONSE_NOK = "NOK";

    public static final String REQUEST_DAY_SALES_CHECK = "일자별매출";
    public static final String RESPONSE_DAY_SALES_CHECK = "일자별매출";

    public static final String REQUEST_HOUR_SALES_CHECK = "시간대별매출";
    public static final String RESPONSE_HOUR_SALES_CHECK = "시간대별매출";

    public static final String REQUEST_CLASIFICAR_SALES_CHECK = "대분류별매출";
    public static final String RESPONSE_CLASIFICAR_SALES_CHECK = "대분류별매출";

    public static final String REQUEST_RECEIPT_CHECK = "영수증조회";
    public static final String RESPONSE_RECEIPT_CHECK = "영수증조회";

    public static final String REQUEST_RECEIPT_DETAIL_CHECK = "영수증상세조회";
    public static final String RESPONSE_RECEIPT_DETAIL_CHECK = "영수증상세조회";

    public static final String REQUEST_BARCODE_SEARCH = "상품요청";
    public static final String RESPONSE_BARCODE_SEARCH = "상품요청";

    public static final String REQUEST_GOODS_SALES_CHECK = "상품별매출";
    public static final String RESPONSE_GOODS_SALES_CHECK = "상품별매출";

    public static final String REQUEST_MONTH_SALES_CHECK = "월별매출";
    public static final String RESPONSE_MONTH_SALES_CHECK = "월별매출";

    public static final String REQUEST_GOODS_REGISTER = "상품등록";
    public static final String RESPONSE_GOODS_REGISTER = "상품등록";



    /**
     * The pipe is escaped because split takes a regex, where a bare "|" is alternation and would
     * split between every character.
     */
    public static final String[] getTitle(String text) {
        return text.split("\\|");
    }

    public static final String[] getList(String text) {
        return text.split(":;");
    }

    public static final String[] getObject(String text) {
        return text.split(";");
    }

    /**
     * Groups thousands with commas, e.g. "1234567" gives "1,234,567". A string that is not a whole
     * int makes parseInt throw NumberFormatException.
     */
    public static String moneyFormatToWon(String price) {
        DecimalFormat decFormat = new DecimalFormat("#,##0");

        return decFormat.format(Integer.parseInt(price));
    }

    public static String moneyFormatToWon(int price) {
        DecimalFormat decFormat = new DecimalFormat("#,##0");

        return decFormat.format(price);
    }

    public static String moneyFormatToWon(long price) {
        DecimalFormat decFormat = new DecimalFormat("#,##0");

        return decFormat.format(price);
    }

    /**
     * Both dates must be "yyyy-MM-dd". The result is 1 when A is earlier than B, -1 when A is
     * later, and 0 when they are the same day. For example, ("2020-01-01", "2020-01-02") returns
     * 1. Text that does not parse throws ParseException.
     */
    public static int compareDate(String inputADate, String inputBDate) throws ParseException {
        int result = -2;
        SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");

        Date date1, date2;
         // 시간을 지우지 않으면 시간도 체크됨.
        date1 = dformat.parse(inputADate);
        date2 = dformat.parse(inputBDate);
        System.out.println(dformat.format(date1));
        System.out.println(dformat.format(date2));
        if (date1.compareTo(date2) > 0) {
            result = -1;
        } else if (date1.compareTo(date2) < 0) {
            result = 1;
        } else if (date1.compareTo(date2) == 0) {
            result = 0;
        }
        return result;
    }

}
