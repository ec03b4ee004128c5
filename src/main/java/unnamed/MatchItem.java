/*
 * Carries one match's display values to the tab lists. Every field is a String that stays null
 * until its setter runs, and no setter checks or converts its input, so any formatting a row shows
 * must be done before the value is set.
 */
package unnamed;

/**
 * One match as the tabs show it.
 */
public class MatchItem {
    private String venue;
    private String date;
    /**
     * date and startDate are separate strings, so setting one leaves the other unchanged.
     */
    private String startDate;
    private String relatedName;
    private String name;
    private String shortName;
    private String title;
    private String partA;
    private String partB;
    private String countryName1;
    private String countryName2;
    private String flag1Url;
    private String flag2Url;
    private String result;

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getRelatedName() {
        return relatedName;
    }

    public void setRelatedName(String relatedName) {
        this.relatedName = relatedName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPartA() {
        return partA;
    }

    public void setPartA(String partA) {
        this.partA = partA;
    }

    public String getPartB() {
        return partB;
    }

    public void setPartB(String partB) {
        this.partB = partB;
    }

    public String getCountryName1() {
        return countryName1;
    }

    public void setCountryName1(String countryName1) {
        this.countryName1 = countryName1;
    }

    public String getCountryName2() {
        return countryName2;
    }

    public void setCountryName2(String countryName2) {
        this.countryName2 = countryName2;
    }

    public String getFlag1Url() {
        return flag1Url;
    }

    public void setFlag1Url(String flag1Url) {
        this.flag1Url = flag1Url;
    }

    public String getFlag2Url() {
        return flag2Url;
    }

    public void setFlag2Url(String flag2Url) {
        this.flag2Url = flag2Url;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
