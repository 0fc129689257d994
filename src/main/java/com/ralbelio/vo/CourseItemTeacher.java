package com.ralbelio.vo;

/**
 * A course in a teacher's timetable: the class it is taught to.
 */
public class CourseItemTeacher extends CourseItemBase {
    private String classes;

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }
}
