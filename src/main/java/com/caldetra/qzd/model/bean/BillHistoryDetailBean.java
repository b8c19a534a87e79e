/*
 * Groups an invoice header with the orders it was issued for, as two plain records nested in one
 * holder. Both top-level fields start null, so a reader must check invoice_info and order_info
 * before use. The nested beans keep money and times as text, and only the status and type codes as
 * ints.
 */
package com.caldetra.qzd.model.bean;

import java.util.List;

/**
 * Detail of one invoice request: the invoice header and the orders it covers.
 */
public class BillHistoryDetailBean {

    /**
     * Stays null until setInvoice_info is called.
     */
    private InvoiceInfoBean invoice_info;
    private List<OrderInfoBean> order_info;//null when unset

    public InvoiceInfoBean getInvoice_info() {
        return invoice_info;
    }

    public void setInvoice_info(InvoiceInfoBean invoice_info) {
        this.invoice_info = invoice_info;
    }

    public List<OrderInfoBean> getOrder_info() {
        return order_info;
    }

    public void setOrder_info(List<OrderInfoBean> order_info) {
        this.order_info = order_info;
    }

    /**
     * status: 1 making, 2 sent, 3 sending.
     */
    public static class InvoiceInfoBean {

        private String created_at;
        private String name;
        /**
         * The amount is text, so any sum or comparison needs the caller to parse it first.
         */
        private String amount;
        private String cnpj;//税号
        private String title;//抬头
        /**
         * Reads 0 when unset, which is outside the codes 1 to 3 listed above.
         */
        private int status;

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * One order covered by the invoice; type 1 is a fast-car order, anything else cross-city.
     * Not the top-level OrderInfoBean.
     */
    public static class OrderInfoBean {

        /**
         * Defaults to 0, which falls into the cross-city case of the rule above because only 1
         * marks a fast-car order.
         */
        private int type;
        private String create_time;
        /**
         * Price is text here, unlike the float price of the top-level OrderInfoBean.
         */
        private String price;
        private String start_place;
        private String end_place;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStart_place() {
            return start_place;
        }

        public void setStart_place(String start_place) {
            this.start_place = start_place;
        }

        public String getEnd_place() {
            return end_place;
        }

        public void setEnd_place(String end_place) {
            this.end_place = end_place;
        }
    }
}
