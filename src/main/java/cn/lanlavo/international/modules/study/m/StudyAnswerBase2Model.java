/*
 * Models a response envelope with an integer code, a message and a Data body. Data carries a task
 * and message, a get_img flag, timing figures for getabs, recall, rerank and preprocess plus an
 * overall time, a type, a total count, keywords, a version, a path, an encoded direction and a
 * list of QuestionsModel entries. Callers reach the questions through getData().getQuestions(),
 * which needs a null check on both steps when the body or list is absent.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;
import java.util.ArrayList;

public class StudyAnswerBase2Model implements Serializable {
    private int code;
    private String msg;

    /**
     * Null on a new instance until setData is called, so getData() can return null.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Data is a non-static inner class, so each instance holds a hidden reference to an enclosing
     * StudyAnswerBase2Model. Creating one outside the class needs outer.new Data(), and
     * serializing a Data also serializes that enclosing object.
     */
    public class Data implements Serializable {
        // 0:0度、1:90度、2:180度、3:270度
        public static final int DIRECTION_0 = 0;
        /**
         * Compare direction against these codes, not against raw degrees: a 270-degree direction
         * is stored as 3.
         */
        public static final int DIRECTION_90 = 1;
        public static final int DIRECTION_180 = 2;
        public static final int DIRECTION_270 = 3;

        private String task;
        private String msg;
        /**
         * Because the field is a boolean, its getter follows the JavaBean "is" form as isGet_img.
         */
        private boolean get_img;
        private int getabs_time;
        private int recall_time;
        private int rerank_time;
        private int preprocess_time;
        /**
         * This overall time figure is stored separately from the four stage timings, and nothing
         * here requires it to equal their sum.
         */
        private int time;
        private String type;
        /**
         * A long, unlike the int timings, and set separately from questions, so it need not match
         * the list size.
         */
        private long total;
        private String keywords;
        private String version;
        private String path;
        /**
         * Stays null until set, so callers should check it before iterating.
         */
        private ArrayList<QuestionsModel> questions;
        /**
         * Holds one of the DIRECTION_ codes above, but the setter takes any int without checking
         * the range 0 to 3.
         */
        private int direction;

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public String getTask() {
            return task;
        }

        public void setTask(String task) {
            this.task = task;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public boolean isGet_img() {
            return get_img;
        }

        public void setGet_img(boolean get_img) {
            this.get_img = get_img;
        }

        public int getGetabs_time() {
            return getabs_time;
        }

        public void setGetabs_time(int getabs_time) {
            this.getabs_time = getabs_time;
        }

        public int getRecall_time() {
            return recall_time;
        }

        public void setRecall_time(int recall_time) {
            this.recall_time = recall_time;
        }

        public int getRerank_time() {
            return rerank_time;
        }

        public void setRerank_time(int rerank_time) {
            this.rerank_time = rerank_time;
        }

        public int getPreprocess_time() {
            return preprocess_time;
        }

        public void setPreprocess_time(int preprocess_time) {
            this.preprocess_time = preprocess_time;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public ArrayList<QuestionsModel> getQuestions() {
            return questions;
        }

        public void setQuestions(ArrayList<QuestionsModel> questions) {
            this.questions = questions;
        }

    }
}
