package telveren.app.com.myapplication.bean;

/**
 * An entry of CharacteristiCultureBean's recommendBeens; nothing reads its members.
 */
public class RecommendBean {
}
