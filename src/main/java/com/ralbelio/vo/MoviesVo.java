/*
 * Holds one record of fifteen fields, fourteen strings plus the int movies_type, through setters
 * that store their argument and readers that return it. Only the path setter transforms its input.
 * Most readers begin with a capital Get, so callers must use those exact names. JavaBeans
 * introspection looks for a lower-case get prefix, so it does not report those fields as readable
 * properties.
 */
package com.ralbelio.vo;

public class MoviesVo {
    private String movies_address;
    private String movies_bofangBdata;
    private String movies_bofangEdata;
    private String movies_daoyan;
    private String movies_data;
    private String movies_id;
    private String movies_jieshao;
    private String movies_name;
    private String movies_path;
    private String movies_path_big;
    /**
     * movies_price and movies_score are strings, so nothing here parses or checks them as numbers.
     */
    private String movies_price;
    private String movies_score;
    private String movies_stype;
    /**
     * movies_type is an int that reads 0 until set.
     */
    private int movies_type;
    private String movies_zhuyan;

    public void setMovies_stype(String movies_stype) {
        this.movies_stype = movies_stype;
    }

    public String getMovies_stype() {
        return movies_stype;
    }

    public void setMovies_price(String movies_price) {
        this.movies_price = movies_price;
    }

    public String getMovies_price() {
        return movies_price;
    }

    public void setMovies_address(String movies_address) {
        this.movies_address = movies_address;
    }

    public String getMovies_address() {
        return movies_address;
    }

    /**
     * This setter stores the path unchanged, unlike setMoives_path. The two paths can therefore
     * differ in encoding for the same input.
     */
    public void setMovies_path_big(String movies_path_big) {
        this.movies_path_big = movies_path_big;
    }

    public String getMovies_path_big() {
        return movies_path_big;
    }

    public void setMovies_jieshao(String movies_jieshao) {
        this.movies_jieshao = movies_jieshao;
    }

    public String GetMovies_jieshao() {
        return movies_jieshao;
    }

    public void setMovies_bofangEdata(String movies_bofangEdata) {
        this.movies_bofangEdata = movies_bofangEdata;
    }

    public String GetMovies_bofangEdata() {
        return movies_bofangEdata;
    }

    public void setMovies_bofangBdata(String movies_bofangBdata) {
        this.movies_bofangBdata = movies_bofangBdata;
    }

    public String GetMovies_bofangBdata() {
        return movies_bofangBdata;
    }

    public void setMovies_zhuyan(String movies_zhuyan) {
        this.movies_zhuyan = movies_zhuyan;
    }

    public String GetMovies_zhuyan() {
        return movies_zhuyan;
    }

    public void setMovies_daoyan(String movies_daoyan) {
        this.movies_daoyan = movies_daoyan;
    }

    public String GetMovies_daoyan() {
        return movies_daoyan;
    }

    public void setMovies_type(int Movies_type) {
        this.movies_type = Movies_type;
    }

    public int getMovies_type() {
        return movies_type;
    }

    // Turns form-encoded '+' into "%20" and restores encoded ':' and '/'.
    public void setMoives_path(String movies_path) {
        // For example, "a+b%3a%2fx" becomes "a%20b:/x". Matching is case-sensitive, and a null
        // argument throws NullPointerException. The setter and its reader are spelled Moives, so
        // by name they do not pair with the movies_path field.
        this.movies_path = movies_path.replaceAll("\\+", "%20").replaceAll("%3a", ":").replaceAll("%2f", "/");
    }

    public String GetMoives_path() {
        return movies_path;
    }

    public void setMovies_name(String movies_name) {
        this.movies_name = movies_name;
    }

    public String GetMovies_name() {
        return movies_name;
    }

    public void setMovies_data(String movies_data) {
        this.movies_data = movies_data;
    }

    public String GetMovies_data() {
        return movies_data;
    }

    public void setMovies_id(String movies_id) {
        this.movies_id = movies_id;
    }

    public String GetMovies_id() {
        return movies_id;
    }

    public void setMovies_score(String movies_score) {
        this.movies_score = movies_score;
    }

    public String GetMovies_score() {
        return movies_score;
    }
}
