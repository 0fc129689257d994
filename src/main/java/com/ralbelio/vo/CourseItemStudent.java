package com.ralbelio.vo;

/**
 * A course in a class's timetable: its teacher.
 */
public class CourseItemStudent extends CourseItemBase {
    private String teacher;

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }
}
