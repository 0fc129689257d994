/*
 * Serializable bean of nine string fields with plain getters and setters. CourseItemStudent and
 * CourseItemTeacher each extend it with one more field. No setter checks or converts its value,
 * and every field stays null until it is set.
 */
package com.ralbelio.vo;

import java.io.Serializable;

/**
 * One course of a timetable, or one teacher or class that a timetable can be asked for.
 */
public class CourseItemBase implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable after changes that Java
     * serialization treats as compatible, such as adding a field.
     */
    private static final long serialVersionUID = 467938860742749045L;
    private String name;
    private String place;
    private String time;
    private String timeOfDay;
    private String condition;
    private String teacherOrClass_name;
    private String sexOrNj;
    private String depater_Name;
    private String flagKb;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeOfDay() {
        return timeOfDay;
    }

    public void setTimeOfDay(String timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * The getter is named getTeacherOrCalss_name and the setter setTeacherOrClass_name, both for
     * the field teacherOrClass_name; callers must use these exact names.
     */
    public String getTeacherOrCalss_name() {
        return teacherOrClass_name;
    }

    public void setTeacherOrClass_name(String teacherOrClass_name) {
        this.teacherOrClass_name = teacherOrClass_name;
    }

    public String getSexOrNj() {
        return sexOrNj;
    }

    public void setSexOrNj(String sexOrNj) {
        this.sexOrNj = sexOrNj;
    }

    public String getDepater_Name() {
        return depater_Name;
    }

    public void setDepater_Name(String depater_Name) {
        this.depater_Name = depater_Name;
    }

    /**
     * getsFlagKb and setsFlagKb read and write flagKb; the extra s is part of both method names.
     */
    public String getsFlagKb() {
        return flagKb;
    }

    public void setsFlagKb(String flagKb) {
        this.flagKb = flagKb;
    }
}
