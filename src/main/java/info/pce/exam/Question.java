/*
 * Holds one question row as QuestionDao's readQuestions fills it from a query, with a getter and
 * setter per field except the id, which can only be set.
 */
package info.pce.exam;

/**
 * One question with its four options. The answer is the text of one option; mistake holds how
 * often it was answered wrongly, as the database gives it.
 */
public class Question {
    private int id;
    private String question;
    private String answer;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    /**
     * Kept as text because readQuestions reads it with getString; bookmark rows fill it with null.
     */
    private String mistake;

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    /**
     * Returns the stored text, such as "3", not a number; it is null for a bookmark.
     */
    public String getMistakeCount() {
        return mistake;
    }

    public void setMistake(String mistake) {
        this.mistake = mistake;
    }
}
