/*
 * Checks that JsonConverter reads each wire form of a RequiredField as a typed field and writes it
 * back as the same JSON tree. It also checks that optional values left unset stay null after a
 * round trip.
 */
package com.obvotix.hocknfinder.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvotix.hocknfinder.pojo.field.EducationQuestionField;
import com.obvotix.hocknfinder.pojo.field.RequiredField;
import com.obvotix.hocknfinder.pojo.field.SliderQuestionField;

import org.junit.Test;

public class RequiredFieldJsonTest {

    /**
     * Single quotes are swapped for double quotes before parsing. The first entry is a bare JSON
     * string, not an object, whose text is itself the type.
     */
    private static final String[] WIRE = {
            "\"CV\"",
            "{'id':1,'type':'OPEN_QUESTION','question':'Why?','answerMaxLength':200,'answerMinLength':10,'questiontype':'q'}",
            "{'id':2,'type':'RANGE','question':'Hours?','minValue':5,'maxValue':40,'steps':5,'unit':'h','questiontype':'q'}",
            "{'id':3,'type':'DATE','question':'Start?','questiontype':'q'}",
            "{'id':4,'type':'DISTANCEHOME','maxdistance':30,'reason':'near'}",
            "{'id':5,'type':'SINGLE_CHOICE','question':'Shift?','shortquestion':'S','selectablevalues':'a,b','questiontype':'q'}",
            "{'id':6,'type':'MULTIPLE_CHOICE','question':'Days?','shortquestion':'D','selectablevalues':'mo,tu','questiontype':'q'}",
            "{'id':7,'type':'YES_NO','question':null,'shortquestion':'Car?','required':true}",
            "{'id':8,'type':'EDUCATIONLEVEL','level':'l2','level-text':'Level 2'}",
            "{'id':9,'type':'JOBLEVEL','mainfield':'m','mainfield-text':'Main','yearsexperience':3,"
                    + "'subfield1':'s1','subfield2':'s2','subfield1-text':'S1','subfield2-text':'S2'}",
    };

    @Test
    public void everyFieldTypeIsWrittenBackAsItWasRead() throws Exception {
        ObjectMapper plain = new ObjectMapper();
        for (String wire : WIRE) {
            JsonNode original = plain.readTree(wire.replace('\'', '"'));
            RequiredField field = JsonConverter.convert(original, RequiredField.class);
            // The type is taken from the text of a bare string, otherwise from its "type"
            // property. Either way it must equal the parsed field's getType().
            assertTrue(wire, field.getType().equals(original.isTextual() ? original.asText() : original.get("type").asText()));
            // JsonNode equality compares the whole tree, so any property added, dropped, renamed
            // or changed fails the test. This includes the explicit null question of entry 7.
            assertEquals(wire, original, JsonConverter.toJsonNode(field));
        }
    }

    @Test
    public void anUnsetUnitOrLevelTextStaysUnsetOnTheRoundTrip() throws Exception {
        SliderQuestionField slider = new SliderQuestionField();
        slider.setQuestion("Hours?");
        EducationQuestionField education = new EducationQuestionField("l2");
        // A slider built without a unit and an education field built without level text must not
        // come back with a value filled in.
        assertNull(((SliderQuestionField) JsonConverter.convert(JsonConverter.toJsonNode(slider), RequiredField.class)).getUnit());
        assertNull(((EducationQuestionField) JsonConverter.convert(JsonConverter.toJsonNode(education), RequiredField.class)).getLevelText());
    }
}
