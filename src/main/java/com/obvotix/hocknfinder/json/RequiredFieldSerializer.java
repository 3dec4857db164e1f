/*
 * Writes a RequiredField as JSON in the shape RequiredFieldDeserializer reads. A DocumentField
 * becomes a bare string of its getType(). Any RequiredIdField becomes an object that starts with
 * "id" and "type", followed by keys picked by its concrete class. A value that is neither writes
 * nothing.
 */
package com.obvotix.hocknfinder.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.obvotix.hocknfinder.pojo.field.AddressQuestionField;
import com.obvotix.hocknfinder.pojo.field.ChoiceQuestionField;
import com.obvotix.hocknfinder.pojo.field.DateQuestionField;
import com.obvotix.hocknfinder.pojo.field.DocumentField;
import com.obvotix.hocknfinder.pojo.field.EducationQuestionField;
import com.obvotix.hocknfinder.pojo.field.JobQuestionField;
import com.obvotix.hocknfinder.pojo.field.RequiredField;
import com.obvotix.hocknfinder.pojo.field.RequiredIdField;
import com.obvotix.hocknfinder.pojo.field.SliderQuestionField;
import com.obvotix.hocknfinder.pojo.field.TextQuestionField;
import com.obvotix.hocknfinder.pojo.field.YesNoQuestionField;

import java.io.IOException;

public class RequiredFieldSerializer extends StdSerializer<RequiredField> {

	RequiredFieldSerializer() {
		super(RequiredField.class);
	}

	private static final long serialVersionUID = 7277123877127732296L;

	@Override
	public void serialize(RequiredField value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
		// Checked before RequiredIdField, so a DocumentField is always written as a plain string.
		if (value instanceof DocumentField) {
			jgen.writeString(value.getType());
		} else {
			if (value instanceof RequiredIdField) {
				jgen.writeStartObject();
				jgen.writeNumberField("id", ((RequiredIdField) value).getId());
				// The deserializer's switch keys on this string to pick the subclass when reading
				// back.
				jgen.writeStringField("type",
						value.getType());
				// The instanceof chain stops at the first match. An object of a class not listed
				// here keeps only id and type.
				if (value instanceof TextQuestionField) {
					TextQuestionField t = (TextQuestionField) value;
					jgen.writeStringField("question", t.getQuestion());
					jgen.writeNumberField("answerMaxLength", t.getMaxLength());
					jgen.writeNumberField("answerMinLength", t.getMinLength());
					// A null value is written as JSON null, which the deserializer's hasNonNull
					// checks then skip.
					jgen.writeStringField("questiontype", t.getQuestiontype());
				} else if (value instanceof SliderQuestionField) {
					SliderQuestionField s = (SliderQuestionField) value;
					jgen.writeStringField("question", s.getQuestion());
					jgen.writeNumberField("minValue", s.getMinValue());
					jgen.writeNumberField("maxValue", s.getMaxValue());
					jgen.writeNumberField("steps", s.getSteps());
					jgen.writeStringField("unit", s.getUnit());
					jgen.writeStringField("questiontype", s.getQuestiontype());
				} else if (value instanceof DateQuestionField) {
					DateQuestionField d = (DateQuestionField) value;
					jgen.writeStringField("question", d.getQuestion());
					jgen.writeStringField("questiontype", d.getQuestiontype());
				} else if (value instanceof JobQuestionField) {
					JobQuestionField jqf = (JobQuestionField) value;
					jgen.writeStringField("mainfield", jqf.getMainfield());
					jgen.writeStringField("mainfield-text", jqf.getMainfieldText());
					jgen.writeNumberField("yearsexperience", jqf.getYearsexperience());
					// List index 0 becomes key "subfield1". The deserializer reads only subfield1
					// to subfield3, so later entries are not read back.
					for (int i = 0; i < jqf.getSubfields().size(); i++) {
						jgen.writeStringField("subfield" + (i + 1), jqf.getSubfields().get(i));
					}
					for (int i = 0; i < jqf.getSubfieldTexts().size(); i++) {
						jgen.writeStringField("subfield" + (i + 1) + "-text", jqf.getSubfieldTexts().get(i));
					}

				} else if (value instanceof EducationQuestionField) {
					EducationQuestionField eqf = (EducationQuestionField) value;
					jgen.writeStringField("level-text", eqf.getLevelText());
					jgen.writeStringField("level", eqf.getLevel());

				} else if (value instanceof AddressQuestionField) {
					AddressQuestionField a = (AddressQuestionField) value;
					jgen.writeNumberField("maxdistance", a.getMaxDistance());
					// The key is left out when the value is null.
					if (a.getAnswer() != null) jgen.writeStringField("reason", a.getAnswer());
				} else if (value instanceof ChoiceQuestionField) {
					ChoiceQuestionField c = (ChoiceQuestionField) value;
					jgen.writeStringField("question", c.getQuestion());
					jgen.writeStringField("shortquestion", c.getShortquestion());
					jgen.writeStringField("selectablevalues", c.getSelectablevalues());
					jgen.writeStringField("questiontype", c.getQuestiontype());
				} else if (value instanceof YesNoQuestionField) {
					YesNoQuestionField y = (YesNoQuestionField) value;
					jgen.writeStringField("question", y.getQuestion());
					jgen.writeStringField("shortquestion", y.getShortQuestion());
					// Always written, even when false.
					jgen.writeBooleanField("required", y.isRequired());
				}
				jgen.writeEndObject();
			}
		}
	}

}
