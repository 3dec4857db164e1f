/*
 * Turns one JSON value into a RequiredField. A bare JSON string becomes a DocumentField that holds
 * the text. An object is routed on its "type" value to one parse method per question kind, and
 * each method builds a new field and copies the keys it knows into it. Any other JSON shape, or a
 * type that matches no case, gives null. Keys that each kind must have are read straight through
 * get(...), so a missing one throws NullPointerException. Optional keys are checked before their
 * setter is called.
 */
package com.obvotix.hocknfinder.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.obvotix.hocknfinder.pojo.field.AddressQuestionField;
import com.obvotix.hocknfinder.pojo.field.ChoiceQuestionField;
import com.obvotix.hocknfinder.pojo.field.DateQuestionField;
import com.obvotix.hocknfinder.pojo.field.DocumentField;
import com.obvotix.hocknfinder.pojo.field.EducationQuestionField;
import com.obvotix.hocknfinder.pojo.field.JobQuestionField;
import com.obvotix.hocknfinder.pojo.field.RequiredField;
import com.obvotix.hocknfinder.pojo.field.SliderQuestionField;
import com.obvotix.hocknfinder.pojo.field.TextQuestionField;
import com.obvotix.hocknfinder.pojo.field.YesNoQuestionField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RequiredFieldDeserializer extends StdDeserializer<RequiredField> {

	/**
	 * Passes RequiredField.class up so StdDeserializer reports the type this deserializer handles.
	 */
	protected RequiredFieldDeserializer() {
		super(RequiredField.class);
	}

	@Override
	public RequiredField deserialize(JsonParser jsonParser, DeserializationContext ctx) throws IOException {
		ObjectCodec codec = jsonParser.getCodec();
		// readTree consumes the whole current value, whatever its shape, so everything below works
		// on the in-memory tree.
		JsonNode jsonNode = codec.readTree(jsonParser);
		if (jsonNode instanceof TextNode) {
			TextNode tNode = (TextNode) jsonNode;
			return new DocumentField(tNode.asText());
		} else {
			if (jsonNode instanceof ObjectNode) {
				ObjectNode oNode = (ObjectNode) jsonNode;
				// A missing "type" key throws NullPointerException here. A non-text value is
				// switched on through its textual form.
				String typeAsString = oNode.get("type")
						.asText();
				switch (typeAsString) {
				case "OPEN_QUESTION":
					return parseTextQuestion(oNode);

				case "RANGE":
					return parseSliderQuestion(oNode);

				case "DATE":
					return parseDateQuestion(oNode);

				case "DISTANCEHOME":
					return parseLocationQuestion(oNode);

				case "MULTIPLE_CHOICE":
					// Both choice kinds share one parser; the flag tells ChoiceQuestionField
					// whether several answers may be picked.
					return parseChoiceQuestion(true, oNode);

				case "SINGLE_CHOICE":
					return parseChoiceQuestion(false, oNode);

				case "YES_NO":
					return parseYesNoQuestion(oNode);
				case "EDUCATIONLEVEL":
					return parseEducationQuestion(oNode);
				case "JOBLEVEL":
					return parseJobQuestion(oNode);
				default:
					break;
				}
			}
		}

		// Reached for numbers, booleans, arrays, JSON null and unknown type strings alike.
		return null;
	}


	/**
	 * The keys id, mainfield and yearsexperience are mandatory. Up to three subfields and their
	 * display texts are gathered, and mainfield-text and questiontype are optional.
	 */
	private RequiredField parseJobQuestion(ObjectNode oNode) {
		JobQuestionField jobQuestion = new JobQuestionField();

		int id = oNode.get("id").asInt();
		String mainfield = oNode.get("mainfield").asText();
		int yearsexperience = oNode.get("yearsexperience").asInt();
		List<String> subfields = new ArrayList<String>(3);
		List<String> subfieldTexts = new ArrayList<String>(3);
		// Checks subfield1 to subfield3 and the matching "-text" keys. Blank values are dropped
		// from each list on its own, so positions need not line up. For example, subfield1 "" with
		// subfield1-text "A" and subfield2 "B" with subfield2-text "C" give subfields [B] and
		// subfieldTexts [A, C].
		for (int i = 1; i <= 3; i++) {
			String sname = "subfield" + i;
			// has() is also true for an explicit JSON null, and asText() turns that into the text
			// "null", which is non-empty and is kept.
			if (oNode.has(sname)) {
				String subfield = oNode.get(sname).asText();
				if (subfield != null && !subfield.isEmpty()) {
					subfields.add(subfield);
				}
			}
			String sNameText = "subfield" + i + "-text";
			if (oNode.has(sNameText)) {
				String subfieldt = oNode.get(sNameText).asText();
				if (subfieldt != null && !subfieldt.isEmpty()) {
					subfieldTexts.add(subfieldt);
				}
			}
		}
		if(oNode.get("questiontype")!=null){
			jobQuestion.setQuestiontype(oNode.get("questiontype").asText());
		}
		
		// hasNonNull skips both a missing key and an explicit JSON null.
		if(oNode.hasNonNull("mainfield-text")){
			jobQuestion.setMainfieldText(oNode.get("mainfield-text").asText());
		}
		jobQuestion.setId(id);
		jobQuestion.setMainfield(mainfield);
		jobQuestion.setYearsexperience(yearsexperience);
		jobQuestion.setSubfields(subfields);
		jobQuestion.setSubfieldTexts(subfieldTexts);
		return jobQuestion;
	}

	/**
	 * The keys id and level are mandatory. level-text and questiontype are set only when present.
	 */
	private RequiredField parseEducationQuestion(ObjectNode oNode) {
		EducationQuestionField educationQuestion = new EducationQuestionField();

		int id = oNode.get("id").asInt();
		String level = oNode.get("level").asText();
		if(oNode.hasNonNull("level-text")){
			educationQuestion.setLevelText(oNode.get("level-text").asText());
		}
		educationQuestion.setId(id);
		educationQuestion.setLevel(level);
		if (oNode.get("questiontype") != null) {
			educationQuestion.setQuestiontype(oNode.get("questiontype").asText());
		}
		return educationQuestion;
	}

	private RequiredField parseYesNoQuestion(ObjectNode oNode) {
		YesNoQuestionField requiredField = new YesNoQuestionField();
		int id = oNode.get("id").asInt();
		String question = oNode.get("question").asText();
		String shortQuestion = oNode.get("shortquestion").asText();
		// A missing key gives false. Otherwise Jackson's asBoolean conversion decides.
		boolean required = oNode.get("required") != null && oNode.get("required").asBoolean();
		requiredField.setId(id);
		requiredField.setQuestion(question);
		requiredField.setShortQuestion(shortQuestion);
		requiredField.setRequired(required);
		return requiredField;
	}

	/**
	 * The keys id and maxdistance are mandatory. reason is copied only when the key exists.
	 */
	private RequiredField parseLocationQuestion(ObjectNode oNode) {
		AddressQuestionField address = new AddressQuestionField();
		int id = oNode.get("id").asInt();
		int maxdistance = oNode.get("maxdistance").asInt();
		if (oNode.get("reason") != null) {
			address.setReason(oNode.get("reason").asText());
		}
		address.setId(id);
		address.setMaxDistance(maxdistance);
		return address;
	}

	private TextQuestionField parseTextQuestion(ObjectNode oNode) {
		TextQuestionField textQuestionField = new TextQuestionField();
		int id = oNode.get("id").asInt();
		String question = oNode.get("question").asText();
		textQuestionField.setId(id);
		textQuestionField.setQuestion(question);
		// A missing length bound leaves whatever default TextQuestionField has.
		if (oNode.get("answerMaxLength") != null) {
			textQuestionField.setMaxLength(oNode.get("answerMaxLength").asInt());
		}
		if (oNode.get("answerMinLength") != null) {
			textQuestionField.setMinLength(oNode.get("answerMinLength").asInt());
		}
		if (oNode.hasNonNull("questiontype")) {
			textQuestionField.setQuestiontype(oNode.get("questiontype").asText());
		}

		return textQuestionField;
	}

	/**
	 * The keys id and question are mandatory. The range, steps, unit and questiontype are each
	 * copied only when present.
	 */
	private SliderQuestionField parseSliderQuestion(ObjectNode oNode) {
		SliderQuestionField sliderQuestionField = new SliderQuestionField();
		int id = oNode.get("id").asInt();
		String question = oNode.get("question").asText();
		sliderQuestionField.setId(id);
		sliderQuestionField.setQuestion(question);
		if (oNode.get("minValue") != null) {
			sliderQuestionField.setMinValue(oNode.get("minValue").asInt());
		}
		if (oNode.get("maxValue") != null) {
			sliderQuestionField.setMaxValue(oNode.get("maxValue").asInt());
		}
		if (oNode.hasNonNull("questiontype")) {
			sliderQuestionField.setQuestiontype(oNode.get("questiontype").asText());
		}
		if (oNode.get("steps") != null) {
			sliderQuestionField.setSteps(oNode.get("steps").asInt());
		}
		if (oNode.hasNonNull("unit")) {
			sliderQuestionField.setUnit(oNode.get("unit").asText());
		}
		return sliderQuestionField;
	}

	/**
	 * Only id, question and an optional questiontype are read for a date question.
	 */
	private DateQuestionField parseDateQuestion(ObjectNode oNode) {
		DateQuestionField dateQuestionField = new DateQuestionField();
		int id = oNode.get("id").asInt();
		String question = oNode.get("question").asText();
		dateQuestionField.setId(id);
		dateQuestionField.setQuestion(question);
		if (oNode.hasNonNull("questiontype")) {
			dateQuestionField.setQuestiontype(oNode.get("questiontype").asText());
		}
		return dateQuestionField;
	}

	private ChoiceQuestionField parseChoiceQuestion(boolean multipleChoice, ObjectNode oNode) {
		ChoiceQuestionField choiceQuestionField = new ChoiceQuestionField(multipleChoice);
		int id = oNode.get("id").asInt();
		String question = oNode.get("question").asText();
		// The selectable values are kept as one string, exactly as the JSON gives them.
		String selectableValues = oNode.get("selectablevalues").asText();
		// Unlike a get() != null check, hasNonNull also skips an explicit JSON null.
		if (oNode.hasNonNull("shortquestion")) {
			choiceQuestionField.setShortquestion(oNode.get("shortquestion").asText());
		}
		choiceQuestionField.setId(id);
		choiceQuestionField.setQuestion(question);
		choiceQuestionField.setSelectablevalues(selectableValues);
		if (oNode.hasNonNull("questiontype")) {
			choiceQuestionField.setQuestiontype(oNode.get("questiontype").asText());
		}
		return choiceQuestionField;
	}

}
